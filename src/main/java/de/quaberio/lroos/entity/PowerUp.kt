/*
 * A pickup that drifts left at 150 units per second while playing a looping animation chosen by
 * its type. The type is picked at random once, when the object is constructed. The timer counts up
 * and only selects the animation frame.
 */
package de.quaberio.lroos.entity

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils

import de.quaberio.lroos.assets.AnimationAsset

class PowerUp(
        x: Float,
        y: Float
) : AbstractEntity(x, y, 50f, 50f) {

    /**
     * MathUtils.random(n) includes n, so passing size - 1 makes each of the four types equally
     * likely.
     */
    val type = Type.values()[MathUtils.random(Type.values().size - 1)]
    val animation = type.animationAsset.getAsset(1f / 18, Animation.PlayMode.LOOP)
    var xVelocity = 150f
    var timer = 0f

    override fun draw(batch: SpriteBatch) {
        val keyFrame: TextureRegion = animation.getKeyFrame(timer)
        var renderWidth: Float = keyFrame.regionWidth.toFloat()
        var renderHeight: Float = keyFrame.regionHeight.toFloat()
        // Fits the frame's longer side to the 50-unit bounds and centres it. For example, a 100×40
        // frame scales by 0.5 to 50×20 and is drawn 15 units above bounds.y.
        val renderScale = if (renderWidth >= renderHeight) {
            bounds.width / renderWidth
        } else bounds.height / renderHeight
        renderWidth *= renderScale
        renderHeight *= renderScale
        val renderX = bounds.x + bounds.width / 2 - renderWidth / 2
        val renderY = bounds.y + bounds.height / 2 - renderHeight / 2

        batch.draw(keyFrame, renderX, renderY, renderWidth, renderHeight)
    }

    override fun update(delta: Float) {
        // The pickup only moves left; its y stays where it was spawned.
        bounds.x -= xVelocity * delta
        timer += delta
    }

    /**
     * Each constant pairs with one pickup animation, and declaration order fixes the index used by
     * the random pick.
     */
    enum class Type(val animationAsset: AnimationAsset) {
        HASTE(AnimationAsset.PICKUP_HASTE),
        POWER(AnimationAsset.PICKUP_POWER),
        SPACE(AnimationAsset.PICKUP_SPACE),
        SHIELD(AnimationAsset.PICKUP_SHIELD)
    }
}
