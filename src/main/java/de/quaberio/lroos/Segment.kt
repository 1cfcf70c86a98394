/*
 * Describes the three stages of a run. Each stage sets its length, spawn interval, background
 * texture, music track, clear colour and a weighted table of enemy classes. Each table's weights
 * add up to 1, so randomEnemy turns one uniform draw into one enemy class. Touching any entry also
 * initializes the TextureAsset and MusicAsset entries it names, and those load their files.
 */
package de.quaberio.lroos

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

import de.quaberio.lroos.assets.MusicAsset
import de.quaberio.lroos.assets.TextureAsset
import de.quaberio.lroos.entity.enemy.AbstractEnemy
import de.quaberio.lroos.entity.enemy.AimUfoEnemy
import de.quaberio.lroos.entity.enemy.BigRockEnemy
import de.quaberio.lroos.entity.enemy.SatelliteEnemy
import de.quaberio.lroos.entity.enemy.ShotUfoEnemy
import de.quaberio.lroos.entity.enemy.SplitCrystalEnemy
import de.quaberio.lroos.entity.enemy.SpreadCrystalEnemy
import de.quaberio.lroos.entity.enemy.StraightUfoEnemy

import kotlin.reflect.KClass

/**
 * enemies pairs an enemy class with its share of the draw, and the order matters because
 * randomEnemy checks the pairs from front to back.
 */
enum class Segment(
    val duration: Float,
    val spawnTime: Float,
    val background: TextureAsset,
    val music: MusicAsset,
    val backColor: Color,
    vararg val enemies: Pair<KClass<out AbstractEnemy>, Float>
) {

    /**
     * Weights 0.7 + 0.2 + 3 × 0.1/3 sum to 1, so about seven draws in ten give a BigRockEnemy.
     */
    NEAR_EARTH(
        duration = 60f,
        spawnTime = 1.5f,
        background = TextureAsset.SPACE2,
        music = MusicAsset.SPACE_JUNGLE,
        backColor = Color(0.05f, 0.05f, 0.05f, 1f),
        Pair(BigRockEnemy::class, 0.35f * 2),
        Pair(SatelliteEnemy::class, 0.2f),
        Pair(StraightUfoEnemy::class, 0.1f / 3),
        Pair(AimUfoEnemy::class, 0.1f / 3),
        Pair(ShotUfoEnemy::class, 0.1f / 3),
    ),

    SUNSYSTEM(
        duration = 60f,
        spawnTime = 2.25f,
        background = TextureAsset.SPACE5,
        music = MusicAsset.ATTACK1,
        backColor = Color(0.05f, 0.05f, 0.05f, 1f),
        Pair(BigRockEnemy::class, 0.15f),
        Pair(SatelliteEnemy::class, 0.15f),
        Pair(StraightUfoEnemy::class, 0.7f / 3),
        Pair(AimUfoEnemy::class, 0.7f / 3),
        Pair(ShotUfoEnemy::class, 0.7f / 3),
    ),

    /**
     * Here the two crystal classes take 0.8 of the draw between them, while rocks and the three
     * ufo kinds share the remaining 0.2.
     */
    OUTTER_SPACE(
        duration = 60f,
        spawnTime = 3.5f,
        background = TextureAsset.SPACE3,
        music = MusicAsset.VOID2,
        backColor = Color(0.05f, 0.05f, 0.05f, 1f),
        Pair(BigRockEnemy::class, 0.1f),
        Pair(StraightUfoEnemy::class, 0.1f / 3),
        Pair(AimUfoEnemy::class, 0.1f / 3),
        Pair(ShotUfoEnemy::class, 0.1f / 3),
        Pair(SplitCrystalEnemy::class, 0.8f / 2),
        Pair(SpreadCrystalEnemy::class, 0.8f / 2)
    )

    ;

    /**
     * Subtracts each weight from the draw until the draw fits under one. In NEAR_EARTH, for
     * example, a draw of 0.8 exceeds 0.7, which leaves 0.1, and that fits under the satellite's
     * 0.2. Returns null only if the draw stays above every weight.
     */
    fun randomEnemy(): KClass<out AbstractEnemy>? {
        var rand = MathUtils.random()
        for (pair in enemies) {
            if (rand <= pair.second) return pair.first else rand -= pair.second
        }
        return null
    }
}
