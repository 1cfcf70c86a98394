/*
 * Each frame this enemy sets its vertical speed from the gap to the player before moving, then
 * counts down to its next shot. It has two lives, flies left at 150, and fires every 1.5 seconds,
 * the first shot after 0.5.
 */
package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2

import de.quaberio.lroos.Main
import de.quaberio.lroos.assets.AnimationAsset
import de.quaberio.lroos.entity.Bullet
import de.quaberio.lroos.entity.Player

/**
 * Steers toward the player's height, leaning up or down while it does, and fires at the player.
 */
class AimUfoEnemy(private val player: Player, x: Float, y: Float, width: Float, height: Float)
    : AbstractEnemy(x, y, width, height) {

    private val level = AnimationAsset.AIMUFO.getAsset(playMode = Animation.PlayMode.LOOP)
    private val up = AnimationAsset.AIMUFO_UP.getAsset(playMode = Animation.PlayMode.LOOP)
    private val down = AnimationAsset.AIMUFO_DOWN.getAsset(playMode = Animation.PlayMode.LOOP)
    override var animation = level
    private val shotDelayTime = 1.5f
    private var shotDelay = 0.5f

    init {
        xVelocity = -150f
        life = 2
    }

    override fun update(delta: Float) {
        val dy = player.bounds.y + player.bounds.height / 2 - (bounds.y + bounds.height / 2)
        // The vertical speed is twice the gap between the two centres, capped at 150 either way; a
        // gap of 40 gives 80 up, and a gap of 100 gives the cap of 150.
        yVelocity = MathUtils.clamp(dy * 2f, -150f, 150f)
        // A dead band of 10 either side keeps the level animation while the enemy makes small
        // corrections.
        animation = if (yVelocity > 10f) up else if (yVelocity < -10f) down else level
        // The velocity is set before super.update, so this frame's move already uses it.
        super.update(delta)

        shotDelay -= delta
        if (shotDelay <= 0f) {
            shotDelay = shotDelayTime
            // The shot aims from the enemy's left edge at mid-height to the player's centre;
            // setLength makes the bullet's speed 400 whatever the distance.
            val aim = player.bounds.getCenter(Vector2()).sub(bounds.x, bounds.y + bounds.height / 2).setLength(400f)
            Main.gameScreen.spawnBullet(Bullet(this, aim.x, aim.y))
        }
    }
}
