/*
 * Moves a projectile in a straight line at a per-second velocity and shows it only as a particle
 * effect chosen by the type of its owner. By default a bullet spawns at the owner's left edge at
 * mid-height. Player-owned bullets play a sound as soon as they are constructed.
 */
package de.quaberio.lroos.entity

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.SpriteBatch

import de.quaberio.lroos.assets.ParticleAsset
import de.quaberio.lroos.assets.SoundAsset
import de.quaberio.lroos.entity.enemy.AbstractEnemy
import de.quaberio.lroos.entity.enemy.SatelliteEnemy

class Bullet(val owner: AbstractEntity, var xVelocity: Float, var yVelocity: Float, x: Float = owner.bounds.x,
             y: Float = (owner.bounds.y + owner.bounds.height * 0.5f), width: Float = 20f, height: Float = 5f)
    : AbstractEntity(x, y, width, height) {

    val effect: ParticleEffect?

    init {
        // setup correct particle effect
        effect = if (owner is Player) {
            // The sound plays during construction, so each Player-owned Bullet that is created
            // sounds once, even if it is never spawned.
            SoundAsset.SHOT.play()
            if (owner.powerActive())
                ParticleAsset.BUFFSHOT.effect
            else
                ParticleAsset.SHOT.effect
        }
        else if (owner is AbstractEnemy) {
            // Satellite enemies get a null effect, as does any owner that is neither a Player nor
            // an enemy, so draw renders nothing for them.
            if (owner !is SatelliteEnemy)
                ParticleAsset.BOOP.effect
            else
                null
        }
        else {
            null
        }
    }

    override fun draw(batch: SpriteBatch) {
        effect?.draw(batch)
    }

    override fun update(delta: Float) {
        // Velocity is in units per second; for example, 500 × 0.016 s moves the bullet 8 units in
        // that frame.
        bounds.x += xVelocity * delta
        bounds.y += yVelocity * delta

        effect?.let {
            it.update(delta)
            it.setPosition(bounds.x, bounds.y)
        }
    }
}
