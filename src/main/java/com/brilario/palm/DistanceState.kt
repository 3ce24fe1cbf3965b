package com.brilario.palm

enum class DistanceState { UNKNOWN, TOO_CLOSE, TOO_FAR, OPTIMAL }
