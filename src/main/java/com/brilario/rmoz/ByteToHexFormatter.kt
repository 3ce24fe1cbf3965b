package com.brilario.rmoz

/**
 * Formats a single byte as two lowercase hex digits.
 */
internal object ByteToHexFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): String {
        return "%02x".format(byte)
    }
}
