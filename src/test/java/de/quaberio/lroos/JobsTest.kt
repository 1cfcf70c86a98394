/*
 * These are end-to-end tests of a fresh game. They cover the first shown screen and progress,
 * movement with and without haste, shooting with and without power, and hits on the shield and the
 * rocket. They also cover power-ups, the whole journey through the segments, and restarting with
 * Escape. Each test drives GameScreen.render with chosen deltas and key sets and reads private
 * state through reflection, so renaming those fields breaks the tests.
 */
package de.quaberio.lroos

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.utils.Array
import de.quaberio.lroos.Harness.gl
import de.quaberio.lroos.Harness.justPressed
import de.quaberio.lroos.Harness.newGame
import de.quaberio.lroos.Harness.pressed
import de.quaberio.lroos.assets.ShaderAsset
import de.quaberio.lroos.entity.Bullet
import de.quaberio.lroos.entity.Explosion
import de.quaberio.lroos.entity.Player
import de.quaberio.lroos.entity.PowerUp
import de.quaberio.lroos.entity.enemy.AbstractEnemy
import de.quaberio.lroos.entity.enemy.StraightUfoEnemy
import de.quaberio.lroos.misc.PolygonData
import de.quaberio.lroos.screens.GameScreen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JobsTest {

    /** A still enemy bullet on the rocket. */
    private fun GameScreen.shoot(at: Player) = spawnBullet(Bullet(StraightUfoEnemy(0f, 0f, 25f, 50f), 0f, 0f,
            at.bounds.x + 10f, at.bounds.y + 10f))

    @Test
    fun start() = gl {
        val screen = newGame()
        // newGame must leave the game screen as the one shown.
        assertSame(screen, Main.instance.shownScreen)
        screen.play(1f)
        // Progress grows by 1/180 each second, so it reaches the end after 180 seconds; journey
        // and restart rely on that.
        assertEquals(1f / 180, screen.field<Float>("progress"), 1e-4f)
        assertSame(Segment.NEAR_EARTH, screen.field<Segment>("currentSegment"))
    }

    @Test
    fun fly() = gl {
        val screen = newGame()
        val player = screen.player
        pressed += Keys.D
        screen.render(0.5f)
        // Half a second with D ends at x 350. With haste the next half second adds 225, and these
        // exact values pin the start point and both speeds.
        assertEquals(350f, player.bounds.x, 0.01f)
        player.hasteTimer = 5f
        screen.render(0.5f)
        assertEquals(575f, player.bounds.x, 0.01f)
        pressed.clear()
        pressed += Keys.UP
        screen.render(5f)
        // Five seconds in one direction is enough to reach the clamp: the top stops 50 short of
        // the screen height for the rocket, and the left stops at 0.
        assertEquals(Gdx.graphics.height - 50f, player.bounds.y)
        pressed.clear()
        pressed += Keys.A
        screen.render(5f)
        assertEquals(0f, player.bounds.x)
    }

    @Test
    fun shoot() = gl {
        val screen = newGame()
        val player = screen.player
        val bullets = screen.field<Array<Bullet>>("playerBullets")
        // A still enemy with two lives sits 150 ahead at the rocket's height and is certain to
        // drop, so two hits kill it and leave a power-up.
        val enemy = StraightUfoEnemy(player.bounds.x + 150f, player.bounds.y, 25f, 50f).apply {
            xVelocity = 0f
            life = 2
            dropChance = 1f
        }
        screen.addEnemy(enemy)
        pressed += Keys.SPACE
        // Holding SPACE fires on the very first frame.
        screen.render(0.01f)
        assertEquals(1, bullets.size)
        // Within 0.2 seconds the bullet covers the 150 and hits: one life is gone, the hit timer
        // runs and the bullet is removed.
        screen.play(0.2f, 0.05f)
        assertEquals(1, enemy.life)
        assertTrue(enemy.hitTimer > 0f)
        assertEquals(0, bullets.size)
        screen.play(0.2f, 0.05f)
        // SPACE is still held, so a second bullet is in flight by now.
        assertEquals(1, bullets.size)
        screen.play(0.2f, 0.05f)
        // The second hit kills the enemy: it is removed and leaves one explosion and, with a drop
        // chance of 1, one power-up.
        assertFalse(screen.field<Array<AbstractEnemy>>("enemies").contains(enemy, true))
        assertEquals(1, screen.field<Array<Explosion>>("explosions").size)
        assertEquals(1, screen.field<Array<PowerUp>>("powerUps").size)

        // power takes two lives a shot
        player.powerTimer = 5f
        val tough = StraightUfoEnemy(player.bounds.x + 150f, player.bounds.y, 25f, 50f).apply {
            xVelocity = 0f
            life = 3
        }
        screen.addEnemy(tough)
        screen.play(0.4f, 0.05f)
        // Three lives less two from one powered hit leaves one, so exactly one hit landed in the
        // 0.4 seconds.
        assertEquals(1, tough.life)
    }

    @Test
    fun beingHit() = gl {
        val screen = newGame()
        val player = screen.player
        val polygons = screen.field<Array<PolygonData>>("polygons")
        val enemyBullets = screen.field<Array<Bullet>>("enemyBullets")

        // A shield takes the hit: its level drops by one and no fracture appears.
        player.shieldLevel = 1
        screen.shoot(player)
        screen.render(0.01f)
        assertEquals(0, player.shieldLevel)
        assertEquals(0, polygons.size)

        player.shieldLevel = 2
        screen.shoot(player)
        // After one frame both enemy bullets are gone, even this one far from the rocket, and the
        // shield still keeps any fracture away.
        screen.spawnBullet(Bullet(StraightUfoEnemy(0f, 0f, 25f, 50f), 0f, 0f, 900f, 600f))
        screen.render(0.01f)
        assertEquals(0, enemyBullets.size)
        assertEquals(0, polygons.size)

        // Ramming the unshielded rocket destroys the enemy and leaves exactly one fracture.
        val rammer = StraightUfoEnemy(player.bounds.x, player.bounds.y, 25f, 50f)
        screen.addEnemy(rammer)
        screen.render(0.01f)
        assertFalse(screen.field<Array<AbstractEnemy>>("enemies").contains(rammer, true))
        assertEquals(1, polygons.size)

        // The fracture is still inactive at 2.5 seconds and turns solid by 2.7, which ends the
        // game.
        screen.play(2.5f)
        assertFalse(polygons.first().active)
        assertFalse(screen.field<Boolean>("gameOver"))
        screen.play(0.2f)
        assertTrue(polygons.first().active)
        assertTrue(screen.field<Boolean>("gameOver"))
    }

    @Test
    fun powerUps() = gl {
        val screen = newGame()
        val player = screen.player
        val polygons = screen.field<Array<PolygonData>>("polygons")
        // The type is random, so power-ups are made at the rocket until one has the wanted type;
        // one frame then collects it.
        fun pickUp(type: PowerUp.Type) {
            val powerUp = generateSequence { PowerUp(player.bounds.x, player.bounds.y) }.first { it.type == type }
            screen.field<Array<PowerUp>>("powerUps").add(powerUp)
            screen.render(0.01f)
        }
        pickUp(PowerUp.Type.HASTE)
        // The timers read 5 less the 0.01 frame, hence the 0.02 tolerance.
        assertEquals(5f, player.hasteTimer, 0.02f)
        pickUp(PowerUp.Type.POWER)
        assertEquals(5f, player.powerTimer, 0.02f)
        // The cooldown shader must have compiled; its log becomes the failure message.
        assertTrue(ShaderAsset.COOLDOWN.shaderProgram.isCompiled, ShaderAsset.COOLDOWN.shaderProgram.log)
        repeat(3) { pickUp(PowerUp.Type.SHIELD) }
        // Three shield pickups still leave level 2.
        assertEquals(2, player.shieldLevel)

        player.shieldLevel = 0
        repeat(2) {
            screen.shoot(player)
            screen.render(0.01f)
        }
        // Two unshielded hits make two fractures, and the SPACE power-up then removes one.
        assertEquals(2, polygons.size)
        pickUp(PowerUp.Type.SPACE)
        assertEquals(1, polygons.size)
        // the fracture left is still drawn in white into the frame buffer of fractures
        val target = screen.field<FrameBuffer>("target")
        target.begin()
        // One pixel is read at the polygon's x and y while the fracture buffer is bound.
        val pixel = Pixmap.createFromFrameBuffer(polygons.first().polygon.x.toInt(), polygons.first().polygon.y.toInt(), 1, 1)
        target.end()
        assertEquals(Color.WHITE, Color(pixel.getPixel(0, 0)))
    }

    @Test
    fun journey() = gl {
        val screen = newGame()
        val player = screen.player
        val enemies = screen.field<Array<AbstractEnemy>>("enemies")
        // Each 60-second frame moves the journey one segment on, and the third frame of 61 seconds
        // passes the end, after which the rocket cannot be hit.
        screen.render(60f)
        assertSame(Segment.SUNSYSTEM, screen.field<Segment>("currentSegment"))
        screen.render(60f)
        assertSame(Segment.OUTTER_SPACE, screen.field<Segment>("currentSegment"))
        screen.render(61f)
        assertTrue(player.untouchable)
        enemies.clear()
        // At the end nothing spawns, a bullet on the rocket causes no game over, the screen
        // whitens fully and the end text is set.
        screen.shoot(player)
        screen.play(3f)
        assertEquals(0, enemies.size)
        assertFalse(screen.field<Boolean>("gameOver"))
        assertTrue(screen.field<Color>("whitening").r >= 1f)
        assertNotNull(screen.field<Any?>("endText"))
    }

    @Test
    fun restart() = gl {
        val screen = newGame()
        screen.shoot(screen.player)
        // One unshielded hit, then 2.7 seconds for its fracture to turn solid and end the game.
        screen.play(2.7f)
        assertTrue(screen.field<Boolean>("gameOver"))
        val assets = Main.assetManager
        // Escape after game over replaces the game screen with a fresh one.
        justPressed += Keys.ESCAPE
        screen.render(0.01f)
        val fresh = Main.gameScreen
        assertNotSame(screen, fresh)
        assertSame(fresh, Main.instance.shownScreen)
        // the old game's GPU resources are released, and its assets stay with the one manager
        assertEquals(0, screen.field<FrameBuffer>("target").colorBufferTexture.textureObjectHandle)
        assertSame(assets, Main.assetManager)

        justPressed.clear()
        // Being untouchable lets the rocket survive 182 seconds and reach the end of the journey.
        fresh.player.untouchable = true
        fresh.play(182f, 1f)
        // Reaching the end alone does not restart the game; Escape then does, with progress back
        // at 0.
        assertSame(fresh, Main.gameScreen)
        justPressed += Keys.ESCAPE
        fresh.render(0.01f)
        assertNotSame(fresh, Main.gameScreen)
        assertEquals(0f, Main.gameScreen.field<Float>("progress"))
    }
}
