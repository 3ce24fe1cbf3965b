package com.brilario.util

/**
 * Error Message Translator
 * 
 * Utility to ensure all error messages are in English and user-friendly.
 * Translates Chinese error messages to English.
 */
object ErrorTranslator {
    
    private val translations = mapOf(
        // Feature operations
        "特征相似度太低" to "Feature quality too low. Please try again with better hand positioning.",
        "特征提取失败" to "Feature extraction failed. Please ensure your hand is properly positioned.",
        "特征匹配失败" to "Feature matching failed. Please try again.",
        
        // Device errors
        "设备未初始化" to "Device not initialized. Please reconnect the scanner.",
        "设备连接失败" to "Device connection failed. Please check USB connection.",
        "设备忙" to "Device busy. Please wait and try again.",

        // Image capture
        "图像采集失败" to "Image capture failed. Please try again.",
        "图像质量不佳" to "Image quality poor. Please adjust hand position.",
        "ROI检测失败" to "Hand detection failed. Please position your hand correctly.",

        // Registration/Authentication
        "注册失败" to "Registration failed. Please try again.",
        "注册超时" to "Registration timeout. Please try again.",
        "识别失败" to "Authentication failed. No matching palm found.",
        "识别超时" to "Authentication timeout. Please try again.",

        // Generic
        "超时" to "Operation timeout. Please try again.",
        "失败" to "Operation failed. Please try again.",
        "错误" to "An error occurred. Please try again."
    )
    
    /**
     * Translates Chinese error messages to English
     * Returns the original message if no translation is found and it contains only
     * plain English characters; otherwise returns a generic message with the original appended
     */
    fun translate(errorMessage: String?): String {
        if (errorMessage.isNullOrBlank()) {
            return "An error occurred. Please try again."
        }
        
        // Check for exact match
        translations[errorMessage]?.let { return it }
        
        // Check if any translation key is contained in the error message
        for ((chinese, english) in translations) {
            if (errorMessage.contains(chinese)) {
                return english
            }
        }
        
        // If it's already in English, return as-is
        if (errorMessage.matches(Regex("^[a-zA-Z0-9\\s.,!?'-]+$"))) {
            return errorMessage
        }
        
        // Default fallback for unknown messages
        return "Operation failed. Please try again. (Original: $errorMessage)"
    }
    
    /**
     * Translates error message with suggestions for user action
     */
    fun translateForUser(errorMessage: String?): String {
        val translated = translate(errorMessage)

        // Add user-friendly suggestions
        return when {
            translated.contains("Feature quality too low") ->
                "Please adjust your hand position and try again"

            translated.contains("Feature extraction failed") ->
                "Unable to scan. Please reposition your hand"

            translated.contains("Hand detection failed") ->
                "Hand not detected. Please position correctly"

            translated.contains("Image quality poor") ->
                "Image quality low. Please adjust lighting or position"

            translated.contains("No matching palm") ->
                "Palm not recognized. Please register first"

            translated.contains("timeout") ->
                "Scan timeout. Please try again"

            else -> translated
        }
    }
}
