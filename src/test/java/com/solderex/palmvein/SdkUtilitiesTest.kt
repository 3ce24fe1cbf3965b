package com.solderex.palmvein

import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import com.brilario.app
import com.brilario.util.ErrorTranslator
import com.solderex.palmvein.usb.utils.PalmDBManager
import com.solderex.palmvein.usb.utils.PalmUSBManager
import com.solderex.palmvein.usb.utils.PalmUSBManagerListener
import com.solderex.palmvein.util.BitmapUtil
import com.solderex.palmvein.util.ByteUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SdkUtilitiesTest {

    @Test
    fun usbPermissionIsReportedAndAttachDetachReachTheListener() {
        val calls = mutableListOf<String>()
        val manager = PalmUSBManager(app, object : PalmUSBManagerListener {
            override fun onCheckPermission(status: Int) { calls.add("permission $status") }
            override fun onUSBArrived() { calls.add("arrived") }
            override fun onUSBRemoved() { calls.add("removed") }
        })
        val usbManager = app.getSystemService(UsbManager::class.java)
        val device = Shadow.newInstanceOf(UsbDevice::class.java)
        // A device made by Shadow.newInstanceOf has no fields set; mName gives it a device path.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002")
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true)
        manager.initUSBPermission()
        shadowOf(usbManager).revokePermission(device, app.packageName)
        manager.initUSBPermission()
        // Five triggers yield only four calls, so one of the permission events reports nothing.
        app.sendBroadcast(Intent("com.solderex.palmvein.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        // Broadcasts are delivered on the main looper; idling it runs the receivers before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("permission 1", "permission 0", "arrived", "removed"), calls)
    }

    @Test
    fun errorTranslatorGivesEnglish() {
        // Known messages map to fixed English, English passes through, an unknown message is
        // wrapped with its original text, and null gives a generic line.
        assertEquals("Feature quality too low. Please try again with better hand positioning.", ErrorTranslator.translate("特征相似度太低"))
        assertEquals("Image capture failed. Please try again.", ErrorTranslator.translate("错误: 图像采集失败"))
        assertEquals("Illegal token length", ErrorTranslator.translate("Illegal token length"))
        assertEquals("Operation failed. Please try again. (Original: Unknown Error：-9)", ErrorTranslator.translate("Unknown Error：-9"))
        assertEquals("An error occurred. Please try again.", ErrorTranslator.translate(null))
        // translateForUser gives the customer-facing wording.
        assertEquals("Palm not recognized. Please register first", ErrorTranslator.translateForUser("识别失败"))
    }

    @Test
    fun byteAndBitmapUtilities() {
        // HL reads the first byte as the lowest: bytes 1, 2, 3, 4 give 0x04030201.
        assertEquals(0x04030201, ByteUtil.byteToInt_HL(byteArrayOf(1, 2, 3, 4)))
        // The result holds the bytes at indexes 1 and 2.
        assertArrayEquals(byteArrayOf(2, 3), ByteUtil.cutByteArray(byteArrayOf(1, 2, 3, 4), 1, 2))
        // One grey byte per pixel, row by row, 2 wide. Byte 0 gives opaque black at (0,0); byte 2,
        // -1 or 0xFF, lands at (0,1) as opaque white.
        val bitmap = BitmapUtil.coverToBitmap(byteArrayOf(0, 0x7F, -1, 0x10), 2, 2)
        assertEquals(0xFF000000.toInt(), bitmap.getPixel(0, 0))
        assertEquals(0xFFFFFFFF.toInt(), bitmap.getPixel(0, 1))
    }

    @Test
    fun palmDbManagerKeepsTemplatesInOrder() {
        val db = PalmDBManager.getInstance()
        // PalmDBManager is a single shared instance, so it is emptied first to keep other tests'
        // templates out of the indexes.
        db.clearPalmDataMemory()
        for ((id, value) in listOf("a" to 1, "b" to 2, "c" to 3)) db.addPalmDataToMemory(id, ByteArray(8192) { value.toByte() })
        db.updatePalmDataToMemory("c", ByteArray(8192) { 9 })
        // Removing "b" moves "c" from index 2 to 1 and leaves two templates.
        assertEquals(true, db.removePalmDataFromMemory("b"))
        assertEquals(2, db.tmpl_num)
        assertEquals(9.toByte(), db.searchPalmDataFromMemory("c")!![0])
        assertEquals("c", db.getId(1))
        assertNull(db.getId(2))
        assertFalse(db.removePalmDataFromMemory("b"))
        db.removePalmDataFromMemory("a")
        db.removePalmDataFromMemory("c")
        // needInit is true once every template has been removed.
        assertEquals(true, db.needInit())
        // an ID added twice: its last template is removed, and the other IDs keep theirs
        for ((id, value) in listOf("a" to 1, "x" to 2, "a" to 3)) db.addPalmDataToMemory(id, ByteArray(8192) { value.toByte() })
        db.removePalmDataFromMemory("a")
        assertEquals(2.toByte(), db.searchPalmDataFromMemory("x")!![0])
    }
}
