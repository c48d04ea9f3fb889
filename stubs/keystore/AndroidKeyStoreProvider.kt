// Stand-in for the device's Android Keystore: a software "AndroidKeyStore" provider whose AES keys
// live in memory under their aliases. stubs/keystore.security installs it for the Robolectric runs.
package keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "Software stand-in for the Android Keystore") {
  init {
    put("KeyStore.AndroidKeyStore", Store::class.java.name)
    put("KeyGenerator.AES", Generator::class.java.name)
  }

  class Store : KeyStoreSpi() {
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCreationDate(alias: String): Date? = null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
      keys[alias] = key as SecretKey
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
      throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) {
      keys.remove(alias)
    }
    override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys)
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineSize() = keys.size
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
  }

  /** Takes android.security.keystore.KeyGenParameterSpec by reflection: Robolectric loads it in another class loader. */
  class Generator : KeyGeneratorSpi() {
    private var alias = ""
    private var size = 256

    override fun engineInit(random: SecureRandom?) {}
    override fun engineInit(keysize: Int, random: SecureRandom?) {
      size = keysize
    }
    /**
     * Only the alias and key size are read here, and purposes, block modes and padding are
     * ignored, while the real Android Keystore enforces them on each use of the key.
     */
    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
      alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
      size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
    }
    override fun engineGenerateKey(): SecretKey =
      KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey().also { keys[alias] = it }
  }

  companion object {
    /**
     * Keys live only in this in-process map, so they vanish when the JVM exits, unlike the device
     * Keystore, which keeps them across app restarts.
     */
    private val keys = ConcurrentHashMap<String, SecretKey>()
  }
}
