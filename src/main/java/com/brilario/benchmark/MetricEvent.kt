/*
 * Holds one benchmark metric event; timestampMs defaults to the time of construction, and
 * duration, flow and extra data are optional.
 */
package com.brilario.benchmark

/**
 * Metric event model for benchmarking.
 */
data class MetricEvent(
    val type: Type,
    val name: String,
    val timestampMs: Long = System.currentTimeMillis(),
    val durationMs: Long? = null,
    val flow: String? = null,
    val extra: Map<String, String> = emptyMap()
) {
    /**
     * Kinds of event; every event must name one, since type has no default.
     */
    enum class Type { FLOW_BEGIN, FLOW_END, SPAN_BEGIN, SPAN_END, MARK, NETWORK }
}
