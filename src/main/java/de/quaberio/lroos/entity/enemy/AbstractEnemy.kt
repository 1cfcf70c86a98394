package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2

import de.quaberio.lroos.Main
import de.quaberio.lroos.entity.AbstractEntity

/**
 * Enemies enter at the right edge and fly left with their velocity; GameScreen counts hitTimer
 * down and takes the lives.
 */
abstract class AbstractEnemy(x: Float, y: Float, width: Float, height: Float) : AbstractEntity(x, y, width, height) {

    var hitTimer = 0f
    var life = 1
    var dropChance = 0.2f
    var xVelocity = -200f
    var yVelocity = 0f
    protected var time = 0f
    protected abstract var animation: Animation<TextureRegion>

    /**
     * Velocities are in units per second, so each is scaled by the frame's delta.
     */
    override fun update(delta: Float) {
        // The summed time picks the animation frame in draw.
        time += delta
        bounds.x += xVelocity * delta
        bounds.y += yVelocity * delta
    }

    override fun draw(batch: SpriteBatch) {
        val keyFrame: TextureRegion = animation.getKeyFrame(time)
        var renderWidth: Float = keyFrame.regionWidth.toFloat()
        var renderHeight: Float = keyFrame.regionHeight.toFloat()
        // The longer side of the frame is scaled to the matching side of the bounds, which keeps
        // the aspect ratio. For example, a 50x100 frame in 25x50 bounds gives a scale of 0.5.
        val renderScale = if (renderWidth >= renderHeight) {
            bounds.width / renderWidth
        } else bounds.height / renderHeight
        renderWidth *= renderScale
        renderHeight *= renderScale
        // Centres the scaled frame on the bounds, so any space left over is split evenly on both
        // sides.
        val renderX = bounds.x + bounds.width / 2 - renderWidth / 2
        val renderY = bounds.y + bounds.height / 2 - renderHeight / 2

        batch.draw(keyFrame, renderX, renderY, renderWidth, renderHeight)
    }

    /**
     * Removing the enemy also leaves its explosion; kinds that break up add their pieces here.
     */
    open fun onDeath() {
        // Called by the dying enemy itself, so subclasses call super before adding their pieces.
        Main.gameScreen.removeEntity(this)
    }

    /**
     * Adds a piece of this enemy at its centre, flying with the given velocity.
     */
    protected fun addPiece(piece: AbstractEnemy, xVelocity: Float, yVelocity: Float) {
        // Only the piece's own size counts here; the x and y given to its constructor are
        // overwritten.
        piece.bounds.setCenter(bounds.getCenter(Vector2()))
        piece.xVelocity = xVelocity
        piece.yVelocity = yVelocity
        Main.gameScreen.addEnemy(piece)
    }
}
