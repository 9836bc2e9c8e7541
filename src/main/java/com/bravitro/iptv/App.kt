package com.bravitro.iptv

import android.app.Application
import android.os.Build
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Storage
import com.bravitro.iptv.data.Updater
import com.bravitro.iptv.ui.BrandState
import com.bravitro.iptv.ui.FundoArt
import com.bravitro.iptv.ui.Fx
import com.bravitro.iptv.ui.StyleAsk
import java.io.PrintWriter
import java.io.StringWriter
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class App : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        DeviceInfo.init(this)
        Storage.init(this)
        StyleAsk.init()
        // Carrega a marca ativa salva cedo, antes de qualquer tela desenhar.
        BrandState.init(this)
        // The saved brand is applied only after BrandState.init, and only when one exists.
        Activation.cachedBrand()?.let { BrandState.apply(it) }
        Fx.init(this)
        FundoArt.preload(this)
        installCrashRecorder()      // registra o último crash
    }

    /**
     * Salva o stack trace da exceção não tratada em disco e deixa o handler padrão seguir
     * (o SO/usuário ainda vê o "app parou" normalmente).
     */
    private fun installCrashRecorder() {
        // The previous handler is kept so that the normal crash flow still runs after recording.
        val anterior = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val rt = Runtime.getRuntime()
                val pilha = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
                // Contexto do aparelho + memória + thread, além do stack trace da exceção em si.
                val contexto = buildString {
                    appendLine("${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
                    // Bytes divided by 1,048,576 give whole MiB, e.g. 50,331,648 becomes 48.
                    append("Memória: usada ${(rt.totalMemory() - rt.freeMemory()) / 1_048_576} MB de ${rt.maxMemory() / 1_048_576} MB · thread ${thread.name}")
                }
                // The stack trace is cut to its first 5000 characters.
                Storage.saveCrash("App 6.7 (${Updater.VERSION_CODE})\n" + contexto + "\n\n" + pilha.take(5000))
            }
            anterior?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Carregador de imagens com cache de memória E de disco — então, depois da 1ª vez,
     * a imagem não é baixada de novo.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        // cache de memória menor em aparelhos antigos (SDK < 26)
        .memoryCache { MemoryCache.Builder(this).maxSizeBytes((if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 24 else 48) shl 20).build() }
        .diskCache { DiskCache.Builder().directory(cacheDir.resolve("image_cache")).maxSizeBytes(64L * 1024 * 1024).build() }
        .callFactory { OkHttpClient.Builder().dispatcher(Dispatcher().apply { maxRequestsPerHost = 8 }).build() }
        .build()
}
