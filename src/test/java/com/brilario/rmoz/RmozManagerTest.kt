package com.brilario.rmoz

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.RmozNode

class RmozManagerTest {

    private val manager = RmozManager("http://127.0.0.1", "", "1")

    @Test
    fun addressesAreValidatedByFormat() {
        val account = manager.createAccount()
        assertTrue(manager.isValidAddress(account.address))
        assertTrue(manager.isValidAddress(account.addressHex))
        assertFalse(manager.isValidAddress(account.address.dropLast(1)))
        assertFalse(manager.isValidAddress("RMZ2" + account.address.drop(4)))
        assertFalse(manager.isValidAddress(account.addressHex.replaceFirst(account.addressHex[0], 'g')))
        assertEquals(account.address, manager.getKeyPairFromSeed(account.mnemonic).addressRmz)
    }

    @Test
    fun amountsConvertBetweenUnits() {
        assertEquals(1250L, manager.toMinorUnits(12.5))
        assertEquals(1235L, manager.toMinorUnits(12.345))
        assertEquals(0.07, manager.toMajorUnits(7), 0.0)
    }

    @Test
    fun connectionTestReachesTheNodeOrReportsTheFailure() = runBlocking {
        val node = RmozNode()
        try {
            val online = RmozManager("http://127.0.0.1", "", node.port.toString())
            assertEquals("Connected to RMOZ node at http://127.0.0.1:${node.port}", online.testConnection().getOrThrow())
        } finally {
            node.stop()
        }
        assertTrue(manager.testConnection().isFailure)
    }

    @Test
    fun anUnconfirmedPaymentIsNotReportedConfirmedAndItsWaitEndsWithTheCaller() = runBlocking {
        val node = RmozNode()
        try {
            val online = RmozManager("http://127.0.0.1", "", node.port.toString())
            val payer = online.createAccount()
            node.fund(payer.addressHex, 1_000)
            node.holdConfirmations(true)
            val start = System.currentTimeMillis()
            assertNull(withTimeoutOrNull(1_500) { online.sendAtomicPayment(payer.mnemonic, online.createAccount().address, 100) })
            assertTrue(System.currentTimeMillis() - start < 5_000)
            // the status polls answered "not found" hand their connection back to the pool
            assertEquals(1, online.client.connectionPool.connectionCount())

            val result = online.sendAtomicPayment(payer.mnemonic, online.createAccount().address, 100).getOrThrow()
            assertFalse(result.confirmed)
            assertEquals(800, node.balanceOf(payer.addressHex))
        } finally {
            node.stop()
        }
    }
}
