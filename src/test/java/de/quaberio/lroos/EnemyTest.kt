/*
 * Each test runs on the GL thread against a fresh game with a fixed seed. The tests check that
 * waves spawn enemies at the right edge and drop those that leave, and that the two UFOs fire
 * where expected. They also check the satellite beam's timing and removal, and the pieces that
 * breaking enemies leave.
 */
package de.quaberio.lroos

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Array
import de.quaberio.lroos.Harness.gl
import de.quaberio.lroos.Harness.newGame
import de.quaberio.lroos.entity.Bullet
import de.quaberio.lroos.entity.enemy.AbstractEnemy
import de.quaberio.lroos.entity.enemy.AimUfoEnemy
import de.quaberio.lroos.entity.enemy.BigRockEnemy
import de.quaberio.lroos.entity.enemy.CrossCrystalEnemy
import de.quaberio.lroos.entity.enemy.SatelliteEnemy
import de.quaberio.lroos.entity.enemy.ShotUfoEnemy
import de.quaberio.lroos.entity.enemy.SmallCrystalEnemy
import de.quaberio.lroos.entity.enemy.SplitCrystalEnemy
import de.quaberio.lroos.entity.enemy.SpreadCrystalEnemy
import de.quaberio.lroos.misc.PolygonData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EnemyTest {

    @Test
    fun waves() = gl {
        val screen = newGame()
        val enemies = screen.field<Array<AbstractEnemy>>("enemies")
        // With the fixed seed, each 1.5-second frame yields one spawn, so four frames give four
        // enemies.
        screen.render(1.5f)
        assertEquals(1, enemies.size)
        val first = enemies.first()
        assertTrue(Segment.NEAR_EARTH.enemies.any { it.first == first::class })
        // Enemies enter exactly at the right screen edge.
        assertEquals(Gdx.graphics.width.toFloat(), first.bounds.x)
        repeat(3) { screen.render(1.5f) }
        assertEquals(4, enemies.size)

        // the journey's end of the screen box
        first.bounds.x = -1000f
        // One tiny frame is enough for the enemy far off the left side to be dropped.
        screen.render(0.01f)
        assertFalse(enemies.contains(first, true))
    }

    @Test
    fun shooters() = gl {
        val screen = newGame()
        val player = screen.player
        val enemyBullets = screen.field<Array<Bullet>>("enemyBullets")
        val shot = ShotUfoEnemy(900f, 400f, 25f, 50f)
        val aim = AimUfoEnemy(player, 900f, 100f, 50f, 75f)
        screen.addEnemy(shot)
        screen.addEnemy(aim)
        // Over six frames of 0.1, the shot UFO fires at about 0.3 and the aim UFO at 0.5. Neither
        // reaches its next shot by 0.6, so each has exactly one bullet.
        screen.play(0.6f)
        val shots = enemyBullets.filter { it.owner === shot }
        val aimed = enemyBullets.filter { it.owner === aim }
        assertEquals(1, shots.size)
        assertTrue(shots[0].xVelocity < 0f && shots[0].yVelocity == 0f)
        assertEquals(1, aimed.size)
        // The aim UFO starts at y 100, and the positive vertical speeds show that the player's
        // centre lies above its own: the bullet goes up and left, and the UFO climbs.
        assertTrue(aimed[0].xVelocity < 0f && aimed[0].yVelocity > 0f)
        assertTrue(aim.bounds.y > 100f)
    }

    @Test
    fun satelliteBeam() = gl {
        val screen = newGame()
        val player = screen.player
        val enemyBullets = screen.field<Array<Bullet>>("enemyBullets")
        val polygons = screen.field<Array<PolygonData>>("polygons")
        // Its mid-height is the player's y plus 25, the centre of the 50-high rocket, so the beam
        // crosses the player.
        val satellite = SatelliteEnemy(1000f, player.bounds.y - 25f, 100f, 100f)
        screen.addEnemy(satellite)
        // 1.9 seconds is less than the 2-second charge, so no beam exists yet.
        screen.play(1.9f)
        assertTrue(enemyBullets.none { it.owner === satellite })
        // Two more frames pass the 2 seconds; the beam runs from x 0 to the satellite's left edge.
        screen.play(0.2f)
        val beam = enemyBullets.single { it.owner === satellite }
        assertEquals(0f, beam.bounds.x)
        assertEquals(satellite.bounds.x, beam.bounds.width, 0.01f)
        // Fractures show that the beam hit the player.
        assertTrue(polygons.size > 0)
        // The 0.5-second burst ends within these frames, and the satellite takes its beam out of
        // the list.
        screen.play(0.5f)
        assertFalse(enemyBullets.contains(beam, true))

        // Two more seconds of charge bring a second beam; killing the satellite during the burst
        // must remove that beam too.
        screen.play(2f)
        val second = enemyBullets.single { it.owner === satellite }
        satellite.onDeath()
        screen.render(0.01f)
        assertFalse(enemyBullets.contains(second, true))
    }

    @Test
    fun piecesOnDeath() = gl {
        val screen = newGame()
        val player = screen.player
        val enemies = screen.field<Array<AbstractEnemy>>("enemies")
        // All three start at the same spot. The negative velocities asserted below need the
        // player's centre to be left of and below the split crystal's centre.
        val rock = BigRockEnemy(800f, 400f, 100f, 100f)
        val split = SplitCrystalEnemy(player, 800f, 400f, 50f, 75f)
        val spread = SpreadCrystalEnemy(800f, 400f, 50f, 75f)
        for (enemy in listOf(rock, split, spread)) {
            screen.addEnemy(enemy)
            enemy.onDeath()
            assertFalse(enemies.contains(enemy, true))
        }
        // Only the three small rocks count, because the big rock has already left the list.
        assertEquals(3, enemies.count { it is BigRockEnemy })
        val small = enemies.filterIsInstance<SmallCrystalEnemy>()
        assertEquals(3, small.size)
        assertTrue(small.all { it.xVelocity < 0f && it.yVelocity < 0f })
        val cross = enemies.filterIsInstance<CrossCrystalEnemy>()
        assertEquals(setOf(250f to 0f, -250f to 0f, 0f to 250f, 0f to -250f), cross.map { it.xVelocity to it.yVelocity }.toSet())
    }
}
