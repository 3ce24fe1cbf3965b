package com.brilario.palm

import com.brilario.app
import com.brilario.passLicenceGate
import com.brilario.placeHand
import com.brilario.removeHand
import com.solderex.palmvein.IndexPoolManager
import com.solderex.palmvein.device.bean.CaptureResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PalmVeinManagerTest {

    private val manager get() = app.palmVeinManager

    private fun register(hand: Int, progress: MutableList<Int> = mutableListOf()): String = runBlocking {
        placeHand(hand)
        manager.registerPalm(onProgress = { attempt, _ -> progress.add(attempt) }).getOrThrow()
    }

    private fun identify(): Result<String?> = runBlocking { manager.identifyPalm() }

    @Test
    fun realStartStopsAtTheLicence() {
        val result = runBlocking { manager.initializeDevice() }
        assertTrue(result.exceptionOrNull()!!.message!!.contains("license", ignoreCase = true))
        assertFalse(manager.isDeviceConnected())
    }

    @Test
    fun registersTwoHandsAndIdentifiesEachAsItself() {
        passLicenceGate()
        val progress = mutableListOf<Int>()
        val first = register(1, progress)
        assertEquals(listOf(1, 2, 3, 4), progress)
        assertEquals(10240, manager.queryTemplate(first).getOrThrow().size)
        val second = register(2)
        assertEquals(2, manager.getPalmCount())

        placeHand(1)
        assertEquals(first, identify().getOrThrow())
        val secondIndex = manager.queryTemplate(second).getOrThrow().copyOfRange(512, 2048)
        placeHand(2)
        assertEquals(second, identify().getOrThrow())
        // the match refreshes one deep feature of the second hand's own index entry, and no other
        assertTrue(secondIndex.contentEquals(manager.queryTemplate(second).getOrThrow().copyOfRange(512, 2048)))
        placeHand(3)
        assertNull(identify().getOrThrow())
    }

    @Test
    fun aPoolEmptiedByRemovalIsPassedOverWhenIdentifying() {
        passLicenceGate()
        ReflectionHelpers.setField(IndexPoolManager.getInstance(), "singerVerifyCount", 1) // one palm a pool
        val first = register(1)
        val second = register(2)
        assertTrue(manager.deleteTemplate(first).isSuccess)
        placeHand(2)
        assertEquals(second, identify().getOrThrow())
    }

    @Test
    fun tracingGoesOnAfterTheTraceListenerThrows() {
        passLicenceGate()
        placeHand(1)
        val api = manager.unifiedAPI
        var traced = 0
        api.setTraceLister { if (++traced == 1) throw IllegalStateException("listener failed") }
        repeat(6) { api.traceImage((api.captureImage().data as CaptureResult).image) }
        assertEquals(3, traced)
    }

    @Test
    fun identifyWithoutAHandTimesOutAndAnEmptyPoolMatchesNone() {
        passLicenceGate()
        assertEquals("Identification timeout", identify().exceptionOrNull()?.message)
        placeHand(1)
        assertNull(identify().getOrThrow())
    }

    @Test
    fun templatesAreAddedUpdatedQueriedDeletedAndCleared() {
        passLicenceGate()
        val token = register(1)
        val template = manager.queryTemplate(token).getOrThrow()

        assertEquals("copy", manager.addTemplate("copy", template).getOrThrow())
        assertEquals(listOf(token, "copy"), manager.queryAllPalmTokens().getOrThrow())
        assertTrue(manager.updateTemplate("copy", template).isSuccess)
        assertTrue(manager.deleteTemplate("copy").isSuccess)
        assertEquals(1, manager.getPalmCount())
        assertTrue(manager.clearAllTemplates().isSuccess)
        assertEquals(0, manager.getPalmCount())
        assertEquals("底库数据为空", manager.queryAllPalmTokens().exceptionOrNull()?.message)
    }

    @Test
    fun templateErrors() {
        assertEquals("缓存池未初始化", manager.addTemplate("a", ByteArray(10240)).exceptionOrNull()?.message)
        passLicenceGate()
        assertEquals("底库数据为空", manager.deleteTemplate("a").exceptionOrNull()?.message)
        assertEquals("插入模板长度非法", manager.addTemplate("a", ByteArray(100)).exceptionOrNull()?.message)
        assertEquals("插入模板非法", manager.addTemplate("a", ByteArray(10240)).exceptionOrNull()?.message)
        register(1)
        assertEquals("查询无此Token索引", manager.queryTemplate("unknown").exceptionOrNull()?.message)
        assertFalse(manager.updateTemplate("unknown", manager.lastEnrolledTemplate!!).isSuccess)
    }

    @Test
    fun deviceInformationLedAndTerminate() = runBlocking {
        passLicenceGate()
        assertTrue(manager.getFirmwareVersion().getOrThrow().startsWith("SIM-PV-1.0.0"))
        assertTrue(manager.getSerialNumber().getOrThrow().startsWith("SIMPV0000000001"))
        assertTrue(manager.controlLED(2, 1000).isSuccess)
        assertEquals("Firmware file does not exist", manager.unifiedAPI.SDUpgradeFirmware(app.filesDir.path).messageTip_en)
        manager.terminateDevice()
        assertFalse(manager.isDeviceConnected())
        assertTrue(manager.controlLED(2, 1000).isFailure)
        removeHand()
    }
}
