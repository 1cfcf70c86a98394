package de.quaberio.lroos.assets

import com.badlogic.gdx.assets.loaders.ShaderProgramLoader
import com.badlogic.gdx.graphics.glutils.ShaderProgram

import de.quaberio.lroos.Main

/**
 * Shaders compile the first time any entry is touched, each from its fragment shader and the
 * shared pass-through vertex shader.
 */
enum class ShaderAsset(path: String) {

    COOLDOWN("shader/cooldown.frag"),

    ;

    val shaderProgram: ShaderProgram

    init {
        // Every entry shares the one asset manager, so its shaders are disposed along with that
        // manager's other assets.
        with(Main.assetManager) {
            val params = ShaderProgramLoader.ShaderProgramParameter()
            params.vertexFile = "shader/passthrough.vert"
            load(path, ShaderProgram::class.java, params)
            // Blocks until this shader is loaded, so shaderProgram is set before the entry can be
            // used.
            finishLoadingAsset<ShaderProgram>(path)
            shaderProgram = get(path, ShaderProgram::class.java)
        }
    }

}
