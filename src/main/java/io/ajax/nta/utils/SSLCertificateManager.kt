package io.ajax.nta.utils

import android.content.Context
import io.ajax.nta.BuildConfig
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * TLS set-up for the backend: the certificates trusted are those in the app's keystore asset
 * (BuildConfig.SSL_CERT_KEYSTORE_FILE, a JKS keystore opened with
 * BuildConfig.CERT_KEYSTORE_PASSWORD).
 */
class SSLCertificateManager private constructor() {

    fun getSSLConfig(context: Context): SSLSocketFactory {
        val keyStore = KeyStore.getInstance("JKS")
        val stream = AssetsManager().openStream(BuildConfig.SSL_CERT_KEYSTORE_FILE)
        stream.use { keyStore.load(it, BuildConfig.CERT_KEYSTORE_PASSWORD.toCharArray()) }

        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)

        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagerFactory.trustManagers, null)
        return sslContext.socketFactory
    }

    companion object {
        operator fun invoke(): SSLCertificateManager = SSLCertificateManager()
    }
}
