/*
 * One countdown drives two phases. While beam is null the enemy charges for 2 seconds and moves
 * the charge and indicator particles. Then a Bullet 10 high at its mid-height spans from x 0 to
 * its left edge for 0.5 seconds. After that the beam is removed and charging starts over. Four
 * lives, speed 60 left.
 */
package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.SpriteBatch

import de.quaberio.lroos.Main
import de.quaberio.lroos.assets.AnimationAsset
import de.quaberio.lroos.assets.ParticleAsset
import de.quaberio.lroos.assets.SoundAsset
import de.quaberio.lroos.entity.Bullet

/**
 * Charges, then fires a beam from itself to the left edge for a short burst, and charges again.
 * The beam is a still Bullet that GameScreen neither draws nor removes; the satellite does both.
 */
class SatelliteEnemy(x: Float, y: Float, width: Float, height: Float) : AbstractEnemy(x, y, width, height) {

    override var animation = AnimationAsset.SATELLITE.getAsset(playMode = Animation.PlayMode.LOOP)
    private val chargeTime = 2f
    private val burstTime = 0.5f
    /**
     * Starting at chargeTime means the first beam comes 2 seconds after spawning.
     */
    private var timer = chargeTime
    private var beam: Bullet? = null

    private val charge = ParticleAsset.CHARGE.effect
    private val indicator = ParticleAsset.LAZOR_INDICATOR.effect
    private val lazor = ParticleAsset.LAZOR.effect

    init {
        xVelocity = -60f
        life = 4
    }

    override fun update(delta: Float) {
        super.update(delta)
        val beamY = bounds.y + bounds.height / 2
        timer -= delta
        // Copying the field lets the null check smart-cast; a null beam is what marks the charging
        // phase.
        val current = beam
        if (current == null) {
            if (timer <= 0f) {
                timer = burstTime
                // The beam gets the same box that the beam phase resets every frame, and zero
                // velocity, so it never moves on its own.
                beam = Bullet(this, 0f, 0f, 0f, beamY - 5f, bounds.x, 10f).also { Main.gameScreen.spawnBullet(it) }
                SoundAsset.LAZOR.play()
            }
            charge.setPosition(bounds.x, beamY)
            charge.update(delta)
            alongBeam(indicator, beamY, delta)
        } else {
            // The satellite keeps moving left, so the box is reset each frame to end at its
            // current left edge.
            current.bounds.set(0f, beamY - 5f, bounds.x, 10f)
            alongBeam(lazor, beamY, delta)
            if (timer <= 0f) {
                timer = chargeTime
                removeBeam()
            }
        }
    }

    private fun alongBeam(effect: ParticleEffect, beamY: Float, delta: Float) {
        for (emitter in effect.emitters) {
            // Stretching each emitter's spawn width to the satellite's x makes particles cover the
            // whole span from the screen's left edge.
            emitter.spawnWidth.setHigh(bounds.x)
        }
        effect.setPosition(0f, beamY)
        effect.update(delta)
    }

    override fun draw(batch: SpriteBatch) {
        if (beam == null) {
            indicator.draw(batch)
            charge.draw(batch)
        } else {
            lazor.draw(batch)
        }
        // The effects are drawn first, so the sprite appears on top of them.
        super.draw(batch)
    }

    private fun removeBeam() {
        // Clearing the field after removal puts the next update back into the charging phase.
        beam?.let { Main.gameScreen.removeEntity(it) }
        beam = null
    }

    override fun onDeath() {
        // The beam is removed before the enemy, so no beam is left in the bullet list once the
        // satellite is gone.
        removeBeam()
        super.onDeath()
    }
}
