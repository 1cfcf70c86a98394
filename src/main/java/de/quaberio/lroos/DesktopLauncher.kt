/*
 * Starts the game in a 1280 by 720 desktop window titled lroos, with Main as its listener.
 */
package de.quaberio.lroos

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

object DesktopLauncher {

    @JvmStatic
    fun main(args: Array<String>) {
        Lwjgl3Application(Main(), Lwjgl3ApplicationConfiguration().apply {
            setTitle("lroos")
            setWindowedMode(1280, 720)
        })
    }
}
