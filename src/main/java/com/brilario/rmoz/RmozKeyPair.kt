/*
 * Pairs an EdDSA private and public key with two string forms of an address.
 */
package com.brilario.rmoz

import net.i2p.crypto.eddsa.EdDSAPrivateKey
import net.i2p.crypto.eddsa.EdDSAPublicKey

data class RmozKeyPair(
    val privateKey: EdDSAPrivateKey,
    val publicKey: EdDSAPublicKey,
    val addressHex: String,
    val addressRmz: String,
)
