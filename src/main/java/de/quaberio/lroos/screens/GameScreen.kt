/*
 * Runs one play session, with render doing all the work each frame. It advances the timers and
 * clears the screen to the segment colour, or to a brightening white once the 180-second run ends.
 * It draws the background, the stars and a shader-distorted frame-buffer layer, then updates,
 * draws and collides the player, enemies, explosions, power-ups and both bullet lists. A hit
 * without a shield adds a random fracture polygon that pulses, turns solid, and from then on
 * exists only in the frame buffer, ending the game if a player corner lies inside it. Entities
 * enter through addEnemy, spawnBullet and addPowerUp and leave through removeEntity.
 */
package de.quaberio.lroos.screens

import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.PolygonRegion
import com.badlogic.gdx.graphics.g2d.PolygonSprite
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.EarClippingTriangulator
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.DelayedRemovalArray

import de.quaberio.lroos.Main
import de.quaberio.lroos.Segment
import de.quaberio.lroos.assets.MusicAsset
import de.quaberio.lroos.assets.ParticleAsset
import de.quaberio.lroos.assets.SoundAsset
import de.quaberio.lroos.entity.AbstractEntity
import de.quaberio.lroos.entity.Bullet
import de.quaberio.lroos.entity.Explosion
import de.quaberio.lroos.entity.Player
import de.quaberio.lroos.entity.PowerUp
import de.quaberio.lroos.entity.enemy.AbstractEnemy
import de.quaberio.lroos.entity.enemy.AimUfoEnemy
import de.quaberio.lroos.entity.enemy.BigRockEnemy
import de.quaberio.lroos.entity.enemy.CrossCrystalEnemy
import de.quaberio.lroos.entity.enemy.SatelliteEnemy
import de.quaberio.lroos.entity.enemy.ShotUfoEnemy
import de.quaberio.lroos.entity.enemy.SmallCrystalEnemy
import de.quaberio.lroos.entity.enemy.SplitCrystalEnemy
import de.quaberio.lroos.entity.enemy.SpreadCrystalEnemy
import de.quaberio.lroos.entity.enemy.StraightUfoEnemy
import de.quaberio.lroos.misc.PolygonData

import ktx.app.KtxScreen
import ktx.graphics.color

class GameScreen : KtxScreen {
    private val polygonBatch = PolygonSpriteBatch()
    private val batch = SpriteBatch()
    private val renderer = ShapeRenderer()
    private val font = BitmapFont()

    private val player = Player(200f, 200f)
    /**
     * The DelayedRemovalArray lists let removeEntity run during iteration: between begin and end,
     * removals are queued and applied at end.
     */
    private val enemies = DelayedRemovalArray<AbstractEnemy>(32)
    private val enemyBullets = DelayedRemovalArray<Bullet>(32)
    private val playerBullets = DelayedRemovalArray<Bullet>(32)
    private val powerUps = DelayedRemovalArray<PowerUp>(32)
    private val explosions = DelayedRemovalArray<Explosion>(32)

    /**
     * Unordered, so removeIndex in recoverSpace may move the last polygon into the removed slot.
     */
    private val polygons = DelayedRemovalArray<PolygonData>(false, 32)
    private val stars = ParticleAsset.STARS.effect

    private var enemyTimer = 0f

    /**
     * Music starts as soon as the screen is constructed, not in show.
     */
    private var currentSegment: Segment = Segment.NEAR_EARTH.apply { music.music.play() }
    private var segmentTimer = 0f

    /**
     * Extends the screen by 10% on every side, e.g. 800x600 gives x=-80, y=-60, w=960, h=720;
     * entities leaving this area are removed.
     */
    private val bounds: Rectangle = Rectangle(
            Gdx.graphics.width * -0.1f,
            Gdx.graphics.height * -0.1f,
            Gdx.graphics.width * 1.2f,
            Gdx.graphics.height * 1.2f)

    val screenBounds get() = bounds

    /**
     * Run progress from 0 to 1, raised by delta/180 each frame, so it reaches 1 after 180 seconds;
     * it drives the progress bar, the whitening ending and the end of spawning.
     */
    private var progress = 0f

    private val width = Gdx.graphics.width.toFloat()
    private val height = Gdx.graphics.height.toFloat()

    /**
     * Off-screen layer holding the solid fracture polygons in white, drawn over the background
     * through the fracture shader.
     */
    private val target = FrameBuffer(Pixmap.Format.RGBA4444, width.toInt(), height.toInt(), false, false)
    /**
     * Frame buffer textures are stored upside down relative to the screen, so the region is
     * flipped vertically to line up with world coordinates.
     */
    private val targetRegion = TextureRegion(target.colorBufferTexture).apply { flip(false, true) }
    private val shader: ShaderProgram = run {
        val vertexShader = Gdx.files.getFileHandle("shader/passthrough.vert", Files.FileType.Internal)
        val fragmentShader = Gdx.files.getFileHandle("shader/fracture.frag", Files.FileType.Internal)
        ShaderProgram(vertexShader, fragmentShader).apply {
            ShaderProgram.pedantic = false
        }
    }
    /**
     * Passed to the shader as u_resolution each frame.
     */
    private val resolution = floatArrayOf(width, height)

    /**
     * Accumulated frame time fed to the shader as u_time; it stops advancing while elapsedTime is
     * zeroed on game over.
     */
    private var time: Float = 0f
    /**
     * Starts black with alpha 1, and each colour channel rises by 1 per second once progress
     * reaches 1.
     */
    private val whitening = Color(Color.BLACK)
    /**
     * Created lazily once whitening reaches full white, so it stays null for the whole normal run.
     */
    private var endText: Label? = null
    /**
     * Both game-over labels start transparent with a 2-second fade-in queued, but they only act
     * and draw once gameOver is set.
     */
    private var gameOverText: Label = Label("GAME OVER", Label.LabelStyle(font, Color(Color.RED))).apply {
        setSize(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
        setFontScale(6f)
        setAlignment(Align.center)
        color.a = 0f
        addAction(Actions.fadeIn(2f))
    }

    private var gameOverDescr: Label = Label("Press ESC to retry", Label.LabelStyle(font, Color(Color.WHITE))).apply {
        setSize(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
        setY(Gdx.graphics.height * -0.2f)
        setFontScale(3f)
        setAlignment(Align.center)
        color.a = 0f
        addAction(Actions.fadeIn(2f))
    }

    /**
     * Set when a player corner enters a solid polygon; it freezes the world by zeroing
     * elapsedTime.
     */
    private var gameOver = false

    // 1x1 white texture used to fill the shatter polygons
    private val drawer = TextureRegion(Texture(Pixmap(1, 1, Pixmap.Format.RGBA4444).apply {
        setColor(Color.WHITE)
        fill()
    }))

    /**
     * Unordered array, so removeValue may swap the last effect into the removed slot.
     */
    private val tileExplodeParticles = Array<ParticleEffect>(false, 8)

    override fun show() {
        super.show()
    }

    override fun render(delta: Float) {
        super.render(delta)
        var elapsedTime = delta
        // On game over only the labels receive the real delta, and every later update gets 0, so
        // the scene stays frozen behind the fading text.
        if (gameOver) {
            gameOverDescr.act(elapsedTime)
            gameOverText.act(elapsedTime)
            elapsedTime = 0f
        }
        //whitening
        if (progress >= 1) {
            // Starting from black, the channels reach 1 after one second, which unlocks ESC
            // restart and the end text.
            whitening.r += elapsedTime / 1
            whitening.g += elapsedTime / 1
            whitening.b += elapsedTime / 1
            Gdx.gl.glClearColor(whitening.r, whitening.g, whitening.b, whitening.a)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
            if (whitening.r >= 1) {
                if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
                    Main.instance.restart()
                    return
                }
                if (endText == null) {
                    endText = Label("Oh, I see you have spend your time \"Running Out Of Space\".\n" +
                            "There is not much to see here...\n" +
                            "Eventually next time...\n" +
                            "Just try again by pressing ESC!", Label.LabelStyle(font, Color.BLACK)).apply {
                        setSize(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
                        // The text starts one screen width to the right and slides to x=0 while
                        // fading in over 2 seconds.
                        setPosition(Gdx.graphics.width.toFloat(), 0f)
                        setFontScale(3f)
                        color = Color(0f, 0f, 0f, 0f)
                        setAlignment(Align.center)
                        addAction(Actions.parallel(
                                Actions.fadeIn(2f, Interpolation.circleOut),
                                Actions.moveTo(0f, 0f, 2f, Interpolation.circleOut)
                        ))
                    }
                }
            }
        } else {
            // Normal case: clear to the current segment's colour.
            val backColor = currentSegment.backColor
            Gdx.gl.glClearColor(backColor.r, backColor.g, backColor.b, backColor.a)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        }
        time += elapsedTime
        //Background is only drawn until progress passes 1
        if (progress <= 1) {
            batch.begin()
            batch.draw(currentSegment.background.asset, 0f, 0f, width, height)
            stars.update(elapsedTime)
            stars.draw(batch)
            // The shader is set only for the frame-buffer region and reset to null, so the
            // background and stars use the default shader.
            batch.shader = shader
            shader.setUniform2fv("u_resolution", resolution, 0, 2)
            shader.setUniformf("u_time", time)
            batch.draw(targetRegion, 0f, 0f)
            batch.shader = null
            batch.end()
        }
        //Inactive polygons pulse, then brighten until they turn solid
        polygonBatch.begin()
        // Active polygons are skipped here because they are already in the frame buffer; only
        // pending ones are drawn directly.
        for (polyData in polygons) {
            if (!polyData.active) {
                polyData.timer += elapsedTime
                // For timer < π/2 (about 1.57 s) brightness pulses between 1 and 2, a grey of
                // 0.15–0.3. After that it ramps by (timer − π/2)/0.15 + 1, and the polygon turns
                // active once timer − π/2 reaches 1, i.e. at about 2.57 s.
                val brightness: Float = if (polyData.timer * 10 >= 5 * MathUtils.PI) {
                    if ((polyData.timer * 10 - 5 * MathUtils.PI) / 10 >= 1) {
                        polyData.active = true

                        //Particle on polygon death
                        val particle = ParticleAsset.TILE_EXPLODE.effect
                        // The explosion starts at the polygon's position, the player corner used
                        // when it was created in playerHit.
                        particle.setPosition(polyData.polygon.x, polyData.polygon.y)
                        particle.start()
                        tileExplodeParticles.add(particle)
                    }
                    (polyData.timer * 10 - 5 * MathUtils.PI) / 10 * (1 / .15f) + 1
                } else {
                    0.5f * MathUtils.sin(polyData.timer * 10) + 1.5f
                }
                polyData.polygonSprite.apply {
                    color.set(0.15f * brightness, 0.15f * brightness, 0.15f * brightness, 1f)
                    draw(polygonBatch, 1f)
                }
            }
        }
        polygonBatch.end()
        batch.begin()
        var i = 0
        // Manual index loop: after a removal another effect may now sit at index i, so i only
        // advances when nothing was removed.
        while (i < tileExplodeParticles.size) {
            val particle = tileExplodeParticles[i]
            if (particle.isComplete) {
                tileExplodeParticles.removeValue(particle, true)
            } else {
                particle.update(elapsedTime)
                particle.draw(batch)
                i++
            }
        }
        //Player update / draw
        player.update(elapsedTime)
        player.draw(batch)

        enemies.begin()
        for (enemy in enemies) {
            // enemyHit sets hitTimer to 0.1, so a damaged enemy is tinted red for about 0.1 s; the
            // tint is reset to white right after drawing.
            enemy.hitTimer -= elapsedTime
            enemy.update(elapsedTime)
            if (enemy.hitTimer >= 0) {
                batch.color = color(1f, 0f, 0f, 1f)
            }
            enemy.draw(batch)
            if (enemy.hitTimer >= 0) {
                batch.color = color(1f, 1f, 1f, 1f)
            }

            // Removal is deferred by enemies.begin, so the loop can continue safely; removeEntity
            // also spawns an Explosion.
            if (!enemy.bounds.overlaps(bounds)) {
                removeEntity(enemy)
            }

            if (enemy.bounds.overlaps(player.bounds)) {
                enemy.onDeath()
                SoundAsset.ENEMY_DEATH.play()
                // The hit polygon is rendered into the framebuffer so it becomes part of the
                // shader-distorted background. The sprite batch is ended around it, as for bullets.
                batch.end()
                target.begin()
                playerHit()
                target.end()
                batch.begin()
            }
        }
        enemies.end()

        explosions.begin()
        for (explosion in explosions) {
            explosion.draw(batch)
            explosion.update(elapsedTime)
        }
        explosions.end()

        powerUps.begin()
        // Iterates backwards; removals are deferred by powerUps.begin either way.
        i = powerUps.size - 1
        while (i >= 0) {
            val powerUp = powerUps[i]
            powerUp.update(elapsedTime)
            powerUp.draw(batch)

            if (!powerUp.bounds.overlaps(bounds)) {
                removeEntity(powerUp)
            }

            // A power-up that is both off-bounds and touching the player may be passed to
            // removeEntity twice; it is still activated once.
            if (powerUp.bounds.overlaps(player.bounds)) {
                removeEntity(powerUp)
                // activatePowerUp may end and restart the sprite batch around frame-buffer
                // drawing, which is why it checks isDrawing.
                activatePowerUp(powerUp)
            }
            i--
        }
        powerUps.end()

        enemyBullets.begin()
        i = enemyBullets.size - 1
        while (i >= 0) {
            val bullet = enemyBullets[i]
            bullet.update(elapsedTime)
            bullet.draw(batch)

            // Bullets owned by a SatelliteEnemy are kept here even outside the bounds or after
            // touching the player.
            if (!bullet.bounds.overlaps(bounds) && bullet.owner !is SatelliteEnemy) {
                removeEntity(bullet)
            }

            if (bullet.bounds.overlaps(player.bounds)) {
                if (bullet.owner !is SatelliteEnemy) {
                    removeEntity(bullet)
                }
                // The batch must be ended before binding the frame buffer, because playerHit draws
                // a new polygon with polygonBatch into it.
                batch.end()
                target.begin()
                playerHit()
                target.end()
                batch.begin()
            }
            i--
        }
        enemyBullets.end()

        playerBullets.begin()
        i = playerBullets.size - 1
        while (i >= 0) {
            val bullet = playerBullets[i]
            bullet.update(elapsedTime)
            bullet.draw(batch)

            if (!bullet.bounds.overlaps(bounds)) {
                removeEntity(bullet)
            }

            //Bullet Hit enemies
            enemies.begin()
            // Backward scan over enemies; the break stops after the first enemy hit, so one bullet
            // damages at most one enemy.
            var j = enemies.size - 1
            while (j >= 0) {
                val enemy = enemies[j]
                if (enemy.bounds.overlaps(bullet.bounds)) {
                    removeEntity(bullet)
                    enemy.life--
                    if (player.powerActive()) {
                        enemy.life--
                    }
                    if (enemy.life <= 0) {
                        SoundAsset.ENEMY_DEATH.play()
                        enemy.onDeath()
                        // MathUtils.random() is in [0, 1), so a dropChance of 0.25 drops a
                        // power-up about one kill in four.
                        if (MathUtils.random() < enemy.dropChance) {
                            addPowerUp(enemy)
                        }
                    } else {
                        enemyHit(enemy)
                    }
                    break
                }
                j--
            }
            enemies.end()
            i--
        }
        playerBullets.end()
        drawProgressText()
        // The end text and game-over labels are drawn inside the same batch pass as the entities,
        // on top of them.
        endText?.let { it.draw(batch, batch.color.a); it.act(elapsedTime) }
        if (gameOver) {
            gameOverDescr.draw(batch, gameOverDescr.color.a)
            gameOverText.draw(batch, gameOverText.color.a)
        }
        batch.end()
        renderer.begin(ShapeRenderer.ShapeType.Filled)
        // Called inside a Filled ShapeRenderer pass, so both rectangles are filled shapes.
        drawProgressLine()
        renderer.end()

        enemyTimer += elapsedTime
        // Subtracting spawnTime keeps the overshoot, e.g. spawnTime 2 and timer 2.05 leave 0.05;
        // at most one enemy spawns per frame.
        if (enemyTimer >= currentSegment.spawnTime) {
            enemyTimer -= currentSegment.spawnTime
            addNewEnemy()
        }

        progress += elapsedTime / 180

        if (progress >= 1) {
            // Once the run is complete the player can no longer collide with solid polygons.
            player.untouchable = true
        }

        //Player corners touching a solid polygon end the game
        if (!player.untouchable) {
            if (!gameOver) {
                for (polyData in polygons) {
                    if (polyData.active) {
                        // The area rectangle is checked first, then each of the four corners of
                        // the player bounds is tested against the exact polygon; the first corner
                        // inside one ends the game.
                        if (polyData.area.overlaps(player.bounds)) {
                            if (polyData.polygon.contains(player.bounds.x, player.bounds.y)) {
                                gameOver = true
                                SoundAsset.DEATH.play()
                                MusicAsset.silence()
                                break
                            }
                            if (polyData.polygon.contains(player.bounds.x + player.bounds.width, player.bounds.y)) {
                                gameOver = true
                                SoundAsset.DEATH.play()
                                MusicAsset.silence()
                                break
                            }
                            if (polyData.polygon.contains(player.bounds.x + player.bounds.width, player.bounds.y + player.bounds.height)) {
                                gameOver = true
                                SoundAsset.DEATH.play()
                                MusicAsset.silence()
                                break
                            }
                            if (polyData.polygon.contains(player.bounds.x, player.bounds.y + player.bounds.height)) {
                                gameOver = true
                                SoundAsset.DEATH.play()
                                MusicAsset.silence()
                                break
                            }
                        }
                    }
                }
            }
        }

        //Music segment switch
        segmentTimer += elapsedTime
        // The timer resets to 0 rather than keeping the overshoot, so each segment lasts at least
        // its duration.
        if (segmentTimer >= currentSegment.duration) {
            segmentTimer = 0f
            when (currentSegment) {
                // Segments advance NEAR_EARTH → SUNSYSTEM → OUTTER_SPACE, stopping the old music
                // and starting the new.
                Segment.NEAR_EARTH -> {
                    currentSegment.music.music.stop()
                    currentSegment = Segment.SUNSYSTEM
                    currentSegment.music.music.play()
                }
                Segment.SUNSYSTEM -> {
                    currentSegment.music.music.stop()
                    currentSegment = Segment.OUTTER_SPACE
                    currentSegment.music.music.play()
                }
                Segment.OUTTER_SPACE -> {
                    val music = MusicAsset.DEPP_SPACE_ANOMALY.music
                    // In OUTTER_SPACE the looping track starts once; while it plays, later
                    // expiries of the segment do nothing.
                    if (!music.isPlaying) {
                        currentSegment.music.music.stop()
                        music.isLooping = true
                        music.play()
                    }
                }
            }
        }
        // ESC restart on game over is checked after the whole frame ran, with elapsedTime 0 the
        // world stayed unchanged.
        if (gameOver && Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            Main.instance.restart()
        }
    }

    /**
     * Starts the 0.1-second red tint used in render and picks the crystal hit sound for the four
     * crystal enemy types, or the generic one otherwise.
     */
    private fun enemyHit(entity: AbstractEnemy) {
        entity.hitTimer = .1f
        when (entity) {
            is SpreadCrystalEnemy,
            is CrossCrystalEnemy,
            is SmallCrystalEnemy,
            is SplitCrystalEnemy -> SoundAsset.HIT_CRYSTAL.play()
            else -> SoundAsset.HIT_ENEMY.play()
        }
    }

    /**
     * Must be called with the frame buffer bound, so the new polygon is drawn straight into the
     * solid-fracture layer. A shield absorbs the hit instead: level 2 also clears all enemy
     * bullets, and any level is reset to 0.
     */
    private fun playerHit() {
        if (player.shieldActive()) {
            if (player.shieldLevel == 2) {
                enemyBullets.clear()
            }
            player.shieldLevel = 0
        } else {
            SoundAsset.HURT.play()
            val bounds = player.bounds
            val segments = 16
            // 16 angles in steps of 22.5°, each vertex at a random radius from 25 to 75, giving a
            // jagged star shape about 50–150 units across.
            val angles = FloatArray(segments) { 360f / segments * it }
            val vertices = angles.map { angle ->
                val length = MathUtils.random(25f, 75f)
                Vector2(MathUtils.cos(angle * MathUtils.degreesToRadians) * length,
                        MathUtils.sin(angle * MathUtils.degreesToRadians) * length)
            }.toTypedArray()
            // Positioned at the player's lower-left corner, so transformedVertices are in world
            // coordinates.
            val polygon = Polygon(vertices.flatMap { listOf(it.x, it.y) }.toFloatArray()).apply {
                setPosition(bounds.x, bounds.y)
            }
            val triangulator = EarClippingTriangulator()
            val triangles = triangulator.computeTriangles(polygon.vertices)
            // The region uses the 1x1 white texture and world-space vertices, so the sprite draws
            // in place without its own position.
            val polygonRegion = PolygonRegion(drawer, polygon.transformedVertices, triangles.toArray())
            val spritePoly = PolygonSprite(polygonRegion)
            // New entries start inactive with their timer at 0, as the pulse loop in render
            // expects.
            polygons.add(PolygonData(polygon, spritePoly))
            polygonBatch.begin()
            spritePoly.draw(polygonBatch)
            polygonBatch.end()
            polygon.setPosition(polygon.x, bounds.y)
        }
    }

    // Removes one random polygon and redraws the remaining ones
    private fun recoverSpace() {
        // Called from activatePowerUp with the frame buffer bound and just cleared to black.
        // Redrawing every remaining polygon rebuilds the layer without the removed one, and the
        // removed polygon no longer blocks the player.
        polygonBatch.begin()

        // MathUtils.random(int) includes the upper bound, so any index from 0 to size−1 can be
        // chosen; the caller ensures size is not 0.
        polygons.removeIndex(MathUtils.random(polygons.size - 1))

        for (polyData in polygons) {
            // The frame buffer holds fractures in white; a pulsing polygon's sprite is grey.
            polyData.polygonSprite.setColor(Color.WHITE)
            polyData.polygonSprite.draw(polygonBatch, 1f)
        }

        polygonBatch.end()
    }


    private fun drawProgressText() {
        font.draw(batch, "Earth", 5f, 20f)
        // Labels the two ends of the progress bar; the right label sits 95 pixels from the right
        // edge.
        font.draw(batch, "Out Of Space", (Gdx.graphics.width - 95).toFloat(), 20f)
    }

    private fun drawProgressLine() {
        // The bar starts at x=45 and is width−145 wide, e.g. 655 on an 800-wide screen; the white
        // rectangle is the track and the green one the filled part, 327.5 at progress 0.5. The
        // colour is reset to white so the next frame's track is white again.
        renderer.rect(45f, 7.5f, (Gdx.graphics.width - 145).toFloat(), 15f)
        renderer.color = Color.GREEN
        renderer.rect(45f, 7.5f, (Gdx.graphics.width - 145) * Math.min(1f, progress), 15f)
        renderer.color = Color.WHITE
    }


    private fun addNewEnemy() {
        // No enemies spawn once the run is complete.
        if (progress >= 1) {
            return
        }

        val enemyType = currentSegment.randomEnemy()

        // Every enemy enters at the right screen edge at a random height between 10% and 90% of
        // the screen; types without a case here produce no spawn.
        val newEnemy: AbstractEnemy = when (enemyType) {
            ShotUfoEnemy::class -> ShotUfoEnemy(Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 25f, 50f)
            StraightUfoEnemy::class -> StraightUfoEnemy(Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 25f, 50f)
            SatelliteEnemy::class -> SatelliteEnemy(Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 100f, 100f)
            BigRockEnemy::class -> BigRockEnemy(Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 100f, 100f)
            AimUfoEnemy::class -> AimUfoEnemy(player, Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 50f, 75f)
            SplitCrystalEnemy::class -> SplitCrystalEnemy(player, Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 50f, 75f)
            SpreadCrystalEnemy::class -> SpreadCrystalEnemy(Gdx.graphics.width.toFloat(),
                    MathUtils.random(Gdx.graphics.height * .1f, Gdx.graphics.height * .9f), 50f, 75f)
            else -> return
        }
        enemies.add(newEnemy)
    }

    /**
     * Public entry point for enemies created elsewhere; they join the same update, collision and
     * removal path as spawned ones.
     */
    fun addEnemy(enemy: AbstractEnemy) {
        enemies.add(enemy)
    }

    /**
     * Routes by owner: enemy bullets can hurt the player and player bullets can hurt enemies. A
     * bullet whose owner is neither is not stored.
     */
    fun spawnBullet(bullet: Bullet) {
        if (bullet.owner is AbstractEnemy) {
            enemyBullets.add(bullet)
        }
        if (bullet.owner is Player) {
            playerBullets.add(bullet)
        }
    }

    private fun addPowerUp(entity: AbstractEntity) {
        val powerup = PowerUp(entity.bounds.x + entity.bounds.width * .5f,
                entity.bounds.y + entity.bounds.height * .5f)
        powerUps.add(powerup)
    }

    private fun activatePowerUp(powerUp: PowerUp) {
        // The SPACE power-up rebuilds the frame buffer without one random polygon; with no
        // polygons it does nothing.
        if (powerUp.type == PowerUp.Type.SPACE) {
            if (polygons.size == 0) {
                return
            }
            // Called from the power-up loop while the sprite batch is drawing; the batch is ended
            // around the frame-buffer work and restored afterwards.
            val drawing = batch.isDrawing
            if (drawing) {
                batch.end()
            }
            target.begin()
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
            recoverSpace()
            target.end()
            if (drawing) {
                batch.begin()
            }
        } else {
            when (powerUp.type) {
                PowerUp.Type.HASTE -> player.hasteTimer = player.hasteDuration
                PowerUp.Type.POWER -> player.powerTimer = player.powerDuration
                // Shield level grows by 1 and stays at most 2, e.g. 0→1→2→2.
                PowerUp.Type.SHIELD -> player.shieldLevel = kotlin.math.min(2, player.shieldLevel + 1)
                else -> {
                }
            }
        }
    }

    /**
     * Removes the entity from the list that matches its type; removed enemies also leave an
     * Explosion behind. In render the removal is deferred until that list's end call.
     */
    fun removeEntity(entity: AbstractEntity) {
        if (entity is AbstractEnemy) {
            enemies.removeValue(entity, true)
            explosions.add(Explosion(entity))
        } else if (entity is PowerUp) {
            powerUps.removeValue(entity, true)
        } else if (entity is Bullet) {
            if (entity.owner is AbstractEnemy) {
                enemyBullets.removeValue(entity, true)
            }
            if (entity.owner is Player) {
                playerBullets.removeValue(entity, true)
            }
        } else if (entity is Explosion) {
            explosions.removeValue(entity, true)
        }
    }

    /**
     * Frees the GL resources this screen creates: batches, shape renderer, font, frame buffer,
     * shader and the white 1x1 texture.
     */
    override fun dispose() {
        polygonBatch.dispose()
        batch.dispose()
        renderer.dispose()
        font.dispose()
        target.dispose()
        shader.dispose()
        drawer.texture.dispose()
        super.dispose()
    }

    override fun hide() {
        super.hide()
    }

    override fun pause() {
        super.pause()
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
    }

    override fun resume() {
        super.resume()
    }
}
