/*
 * Loads a particle effect on its first request, looks up its images in the particles folder, and
 * keeps the loaded effect in Main.assetManager as a template.
 */
package de.quaberio.lroos.assets

import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader
import com.badlogic.gdx.graphics.g2d.ParticleEffect

import de.quaberio.lroos.Main

enum class ParticleAsset(private val path: String) {

    RAINBOW("particles/rainbow_boost.particle"),
    TILE_EXPLODE("particles/tile_explode.particle"),

    STARS("particles/stars"),
    BOOP("particles/boop"),

    BUFFSHOT("particles/buffshot"),
    CHARGE("particles/charge"),
    LAZOR("particles/lazor"),
    LAZOR_INDICATOR("particles/lazorindicator"),

    SHIELD("particles/shield"),
    SHOT("particles/shot");

    val effect: ParticleEffect get() {
        with(Main.assetManager) {
            if(!isLoaded(path, ParticleEffect::class.java)) {
                val params = ParticleEffectLoader.ParticleEffectParameter()
                params.imagesDir = Gdx.files.getFileHandle("particles/", Files.FileType.Internal)
                load(path, ParticleEffect::class.java, params)
                finishLoadingAsset<ParticleEffect>(path)
            }
            // Copies the template on every read, so each caller gets its own emitters to place,
            // start and free without touching another's. Reading effect twice gives two separate
            // effects.
            return ParticleEffect(get(path, ParticleEffect::class.java))
        }
    }

}
