/*
 * A keyboard-controlled ship. Each update moves it with WASD or the arrow keys while keeping it
 * inside the window, fires bullets on space after a cooldown, counts down the haste and power
 * timers, and repositions its trail and shield particle effects. Drawing places the animation in a
 * render box 1.5 times the size of the hitbox, centred on it, with status icons below. Other code
 * grants effects by setting hasteTimer, powerTimer or shieldLevel; update only lowers the timers.
 */
package de.quaberio.lroos.entity

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle

import de.quaberio.lroos.Main
import de.quaberio.lroos.assets.AnimationAsset
import de.quaberio.lroos.assets.ParticleAsset
import de.quaberio.lroos.assets.ShaderAsset
import de.quaberio.lroos.assets.TextureAsset

class Player(
        x: Float,
        y: Float
) : AbstractEntity(x, y, 50f, 50f) {

    /**
     * Movement speed in units per second; haste multiplies it by 1.5.
     */
    private val VELOCITY = 300f
    private val input = Gdx.input
    private val animation = AnimationAsset.ROCCET.getAsset(1f / 18, Animation.PlayMode.LOOP)
    private var time = 0f

    private val effect = ParticleAsset.RAINBOW.effect

    /**
     * Seconds until the next shot is allowed. It goes negative while no shot is fired, and haste
     * drains it twice as fast, so the 0.4 s delay effectively becomes 0.2 s.
     */
    private var shotDelay = 0f
    private val shotDelayTime = 0.4f

    /**
     * A 75×75 box that update recentres on the 50×50 hitbox, so it overhangs by 12.5 units on each
     * side.
     */
    private val renderBox = Rectangle(0f, 0f, bounds.width * 1.5f, bounds.height * 1.5f)

    val hasteDuration = 5f
    /**
     * Haste and power are active while their timer is above zero. The timers keep falling below
     * zero, so granting an effect means setting the timer, for example to hasteDuration.
     */
    var hasteTimer = 0f

    /**
     * The shield is active while this is above zero; nothing in this class lowers it.
     */
    var shieldLevel = 0
    val shieldEffect: ParticleEffect
    val powerDuration = 5f
    var powerTimer = 0f

    var untouchable = false

    val hasteRegion = TextureAsset.PICKUP_HASTE1.assetAsRegion
    val powerRegion = TextureAsset.PICKUP_POWER1.assetAsRegion
    val shieldRegion = TextureAsset.PICKUP_SHIELD1.assetAsRegion

    init {
        shieldEffect = ParticleAsset.SHIELD.effect
        shieldEffect.scaleEffect(0.75f)
        effect.scaleEffect(0.3f)
    }

    override fun draw(batch: SpriteBatch) {
        effect.draw(batch)

        val keyFrame: TextureRegion = animation.getKeyFrame(time)
        var renderWidth: Float = keyFrame.regionWidth.toFloat()
        var renderHeight: Float = keyFrame.regionHeight.toFloat()
        val renderScale = if (renderWidth >= renderHeight) {
            renderBox.width / renderWidth
        } else renderBox.height / renderHeight
        renderWidth *= renderScale
        renderHeight *= renderScale
        var renderX = renderBox.x + renderBox.width / 2 - renderWidth / 2
        val renderY = renderBox.y + renderBox.height / 2 - renderHeight / 2

        batch.draw(keyFrame, renderX, renderY, renderWidth, renderHeight)

        // Icons start at the render box's left edge and run left to right, 30 units apart and 25
        // units below the box.
        renderX = renderBox.x

        //DRAW ICONS
        if (hasteActive() || powerActive()) {
            batch.shader = ShaderAsset.COOLDOWN.shaderProgram
            if (hasteActive()) {
                // angleEnd rises from 0 when the timer is full to 360 as it runs out; 2.5 s left
                // of 5 gives 180.
                batch.shader.setUniformf("angleEnd", 360f - 360 * (hasteTimer / hasteDuration))
                batch.draw(hasteRegion, renderX, renderBox.y - 25f, 20f, 20f)
                renderX += 30f
            }
            if (powerActive()) {
                // The haste icon is still queued in the batch; it must be drawn with its own angle.
                batch.flush()
                batch.shader.setUniformf("angleEnd", 360f - 360 * (powerTimer / powerDuration))
                batch.draw(powerRegion, renderX, renderBox.y - 25f, 20f, 20f)
                renderX += 30f
            }

            // Restores the default shader so the shield icon and any later draws are not rendered
            // with the cooldown shader.
            batch.shader = null
        }
        if (shieldActive()) {
            batch.draw(shieldRegion, renderX, renderBox.y - 25f, 20f, 20f)
            shieldEffect.draw(batch)
        }
    }

    override fun update(delta: Float) {
        time += delta
        shotDelay -= delta * (if (hasteActive()) 2f else 1f)
        hasteTimer -= delta
        powerTimer -= delta


        if (input.isKeyPressed(Input.Keys.A) || input.isKeyPressed(Input.Keys.LEFT)) {
            // Left and down movement clamp at 0, while right and up clamp so the far edge stays at
            // the window width or height.
            bounds.x = Math.max(0f, bounds.x - VELOCITY * delta * (if (hasteActive()) 1.5f else 1f))
        }
        if (input.isKeyPressed(Input.Keys.D) || input.isKeyPressed(Input.Keys.RIGHT)) {
            bounds.x += VELOCITY * delta * (if (hasteActive()) 1.5f else 1f)
            if (bounds.x + bounds.width >= Gdx.graphics.width) {
                bounds.x = Gdx.graphics.width - bounds.width
            }
        }
        if (input.isKeyPressed(Input.Keys.S) || input.isKeyPressed(Input.Keys.DOWN)) {
            bounds.y = Math.max(0f, bounds.y - VELOCITY * delta * (if (hasteActive()) 1.5f else 1f))
        }
        if (input.isKeyPressed(Input.Keys.W) || input.isKeyPressed(Input.Keys.UP)) {
            bounds.y += VELOCITY * delta * (if (hasteActive()) 1.5f else 1f)
            if (bounds.y + bounds.height >= Gdx.graphics.height) {
                bounds.y = Gdx.graphics.height - bounds.height
            }
        }
        if (input.isKeyPressed(Input.Keys.SPACE) && shotDelay <= 0f) {
            shotDelay = shotDelayTime
            // Bullets spawn at the hitbox's right edge, a fifth of the way up, and travel right at
            // 500 units per second.
            Main.gameScreen.spawnBullet(Bullet(this, 500f, 0f,
                    bounds.x + bounds.width, bounds.y + bounds.height * 0.2f))
        }

        // The render box must follow the bounds before the particle effects below are positioned
        // from it.
        renderBox.setPosition(bounds.x + bounds.width / 2 - renderBox.width / 2,
                bounds.y + bounds.height / 2 - renderBox.height / 2)



        for (emitter in effect.emitters) {
            // During haste the trail particle speed doubles, from the 200 to 400 range to 400 to
            // 800.
            emitter.velocity.highMax = 400f * (if (hasteActive()) 2f else 1f)
            emitter.velocity.highMin = 200f * (if (hasteActive()) 2f else 1f)
        }

        effect.setPosition(renderBox.x + renderBox.width * 0.05f, renderBox.y + renderBox.height * 0.05f)
        effect.update(delta)

        // The shield effect updates only while the shield is active, so its particles are frozen
        // at other times.
        if (shieldActive()) {
            shieldEffect.setPosition(renderBox.x + renderBox.width * 0.5f, renderBox.y + renderBox.height * 0.5f)
            shieldEffect.update(delta)
        }
    }

    /**
     * Bullet checks this at construction to choose the buffed shot effect.
     */
    fun powerActive() = powerTimer > 0f

    fun hasteActive() = hasteTimer > 0f

    fun shieldActive() = shieldLevel > 0
}
