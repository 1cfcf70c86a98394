package de.quaberio.lroos

import com.badlogic.gdx.assets.AssetManager

import de.quaberio.lroos.assets.MusicAsset
import de.quaberio.lroos.assets.SoundAsset
import de.quaberio.lroos.screens.GameScreen

import ktx.app.KtxGame
import ktx.app.KtxScreen

class Main : KtxGame<KtxScreen>() {

    companion object {
        lateinit var instance: Main
        lateinit var gameScreen: GameScreen
        val assetManager by lazy { AssetManager() }
    }

    override fun create() {
        instance = this
        // touching the enum loads all sounds up front
        SoundAsset.HIT_ENEMY
        gameScreen = GameScreen()
        addScreen(GameScreen::class.java, gameScreen)
        setScreen(GameScreen::class.java)
    }

    fun restart() {
        // Music lives in enum singletons that outlive the screen, so it has to be stopped
        // explicitly before rebuilding.
        MusicAsset.silence()
        removeScreen(GameScreen::class.java)?.dispose()
        // The enums are already initialized, so calling create again reuses their loaded assets
        // and the AssetManager that holds them.
        this.create()
    }
}
