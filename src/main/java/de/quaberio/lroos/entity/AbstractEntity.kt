/*
 * Base for game objects: a position-and-size rectangle plus per-frame update and draw hooks that
 * subclasses implement.
 */
package de.quaberio.lroos.entity

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Rectangle

abstract class AbstractEntity(x: Float, y: Float, width: Float, height: Float) {

    val bounds = Rectangle(x, y, width, height)

    abstract fun update(delta: Float)

    abstract fun draw(batch: SpriteBatch)

}
