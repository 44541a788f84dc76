/*
 * Builds a TLS socket factory from key and trust managers loaded out of BKS keystores. The two
 * prepare methods each turn a stream and password into a manager array, and the results go to
 * getSslSocketFactoryBase. Those methods return null on missing input or any load error, while the
 * factory method takes non-null arrays, so callers must check for null between the steps.
 */
package com.alvator.android.utils

import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/**
 * https的全局访问规则
 */
object HttpsUtils {

    /**
     * Creates a TLSv1.2 context with the given managers and the default random source, and returns
     * its socket factory.
     */
    fun getSslSocketFactoryBase(keyManagers: Array<KeyManager>, trustManagers: Array<TrustManager>): SSLSocketFactory {
        var ssfFactory: SSLSocketFactory
        try {
            val sc = SSLContext.getInstance("TLSv1.2")

            sc.init(keyManagers, trustManagers, null)
            ssfFactory = sc.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            // Both checked failures are rethrown as AssertionError, so callers see an Error, not
            // an exception they could catch as checked.
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }
        return ssfFactory
    }

    /**
     * 创建KeyManager
     */
    fun prepareKeyManager(bksFile: InputStream?, password: String?): Array<KeyManager>? {
        // Null stream or null password gives null; an empty password still goes on to load the
        // store.
        try {
            if (bksFile == null || password == null) {
                return null
            }
            val clientKeyStore = KeyStore.getInstance("BKS")
            clientKeyStore.load(bksFile, password.toCharArray())
            val kmf = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm())

            // The same password opens the store and unlocks its private keys, so key entries must
            // share the store password.
            kmf.init(clientKeyStore, password.toCharArray())
            return kmf.keyManagers
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 创建TrustManager
     */
    fun prepareTrustManager(bksFile: InputStream?, password: String): Array<TrustManager>? {
        // Unlike the key manager, an empty password is rejected here as well as a null one. The
        // stream is not closed in either method, so the caller keeps ownership of it.
        try {
            if (bksFile == null || password.isEmpty()) {
                return null
            }
            val trustStore = KeyStore.getInstance("BKS")
            trustStore.load(bksFile, password.toCharArray())
            val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())

            // Only the store's certificates are used to build the trust managers; the password is
            // needed just to load the store.
            trustManagerFactory.init(trustStore)
            return trustManagerFactory.trustManagers
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


}
