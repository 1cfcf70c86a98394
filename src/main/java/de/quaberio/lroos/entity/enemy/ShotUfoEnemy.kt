/*
 * An enemy with two lives flies left at the default speed and fires a bullet left at 500, with no
 * vertical speed, every 1.2 seconds, the first after 0.3.
 */
package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation

import de.quaberio.lroos.Main
import de.quaberio.lroos.assets.AnimationAsset
import de.quaberio.lroos.entity.Bullet

class ShotUfoEnemy(x: Float, y: Float, width: Float, height: Float) : AbstractEnemy(x, y, width, height) {

    override var animation = AnimationAsset.SHOTUFO.getAsset(playMode = Animation.PlayMode.LOOP)
    private val shotDelayTime = 1.2f
    private var shotDelay = 0.3f

    init {
        life = 2
    }

    override fun update(delta: Float) {
        super.update(delta)
        shotDelay -= delta
        if (shotDelay <= 0f) {
            // Each update checks only once, so even a large delta fires a single bullet.
            shotDelay = shotDelayTime
            Main.gameScreen.spawnBullet(Bullet(this, -500f, 0f))
        }
    }
}
