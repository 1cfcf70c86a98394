/*
 * Shows an explosion animation over a copy of another entity's rectangle for a random 0.25 to 0.5
 * seconds, then asks the game screen to remove it. The bounds are copied at construction, so later
 * movement of the source entity does not move the explosion.
 */
package de.quaberio.lroos.entity

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils

import de.quaberio.lroos.Main
import de.quaberio.lroos.assets.AnimationAsset

class Explosion(entity: AbstractEntity) : AbstractEntity(entity.bounds.x, entity.bounds.y,
        entity.bounds.width, entity.bounds.height) {

    private val animation = AnimationAsset.EXPLOSION.getAsset(1f / 9, Animation.PlayMode.LOOP)
    private var timer = MathUtils.random(0.25f, 0.5f)

    override fun update(delta: Float) {
        timer -= delta
        if (timer <= 0) {
            Main.gameScreen.removeEntity(this)
        }
    }

    override fun draw(batch: SpriteBatch) {
        // The frame is chosen by the remaining time, which counts down, so the looping animation
        // steps through its frames in reverse.
        val keyFrame: TextureRegion = animation.getKeyFrame(timer)
        var renderWidth: Float = keyFrame.regionWidth.toFloat()
        var renderHeight: Float = keyFrame.regionHeight.toFloat()
        // Fits the frame's longer side to the matching side of the bounds while keeping the aspect
        // ratio. For example, a 100×50 frame in 60×60 bounds scales by 0.6 to 60×30 and is centred
        // 15 units above bounds.y.
        val renderScale = if (renderWidth >= renderHeight) {
            bounds.width / renderWidth
        } else bounds.height / renderHeight
        renderWidth *= renderScale
        renderHeight *= renderScale
        val renderX = bounds.x + bounds.width / 2 - renderWidth / 2
        val renderY = bounds.y + bounds.height / 2 - renderHeight / 2

        batch.draw(keyFrame, renderX, renderY, renderWidth, renderHeight)
    }
}
