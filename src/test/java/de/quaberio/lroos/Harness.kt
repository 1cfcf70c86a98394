package de.quaberio.lroos

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.badlogic.gdx.math.MathUtils
import de.quaberio.lroos.entity.Player
import de.quaberio.lroos.screens.GameScreen
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * One real LWJGL3 window for the whole test run, whose own listener does nothing. Each test runs
 * on its GL thread through [gl] and drives the game screen itself; the keys held down and the
 * keys just pressed come from [pressed] and [justPressed].
 */
object Harness {
    val pressed = HashSet<Int>()
    val justPressed = HashSet<Int>()

    /**
     * Answers every call as a key lookup on its first argument. isKeyJustPressed reads justPressed
     * and every other call reads pressed.
     */
    private val input = Proxy.newProxyInstance(Input::class.java.classLoader, arrayOf(Input::class.java)) { _, method, args ->
        (if (method.name == "isKeyJustPressed") justPressed else pressed).contains(args[0])
    } as Input

    private val app by lazy {
        // The Lwjgl3Application constructor runs the main loop and does not return, so it gets its
        // own daemon thread.
        thread(isDaemon = true) {
            Lwjgl3Application(object : ApplicationAdapter() {}, Lwjgl3ApplicationConfiguration().apply {
                setWindowedMode(1280, 720)
            })
        }
        // Gdx.app is set from inside that constructor, so this waits for it.
        while (Gdx.app == null) Thread.sleep(10)
        Gdx.app
    }

    fun <T> gl(block: () -> T): T {
        val result = CompletableFuture<T>()
        // GL work must run on the window's thread, so each test is posted there.
        app.postRunnable {
            try {
                result.complete(block())
            } catch (e: Throwable) {
                result.completeExceptionally(e)
            }
        }
        // A failure thrown in the test comes back here, wrapped by get. A test that hangs fails
        // after 120 s.
        return result.get(120, TimeUnit.SECONDS)
    }

    /** Starts a game as the launcher does, with no key down and a fixed random seed. */
    fun newGame(): GameScreen {
        pressed.clear()
        justPressed.clear()
        // A fixed seed makes the spawns, drops and power-up types the same on every run.
        MathUtils.random.setSeed(1)
        Gdx.input = input
        Main().create()
        return Main.gameScreen
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).let {
    it.isAccessible = true
    it.get(this) as T
}

val GameScreen.player get() = field<Player>("player")

fun GameScreen.play(seconds: Float, delta: Float = 0.1f) {
    // Runs as frames of delta, rounding the count. For example, 0.6 s at 0.1 gives six frames.
    repeat(Math.round(seconds / delta)) { render(delta) }
}
