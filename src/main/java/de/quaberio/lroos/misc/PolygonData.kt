package de.quaberio.lroos.misc

import com.badlogic.gdx.graphics.g2d.PolygonSprite
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Rectangle

/**
 * A fracture: it pulses while inactive and turns solid once its timer runs out; area is the
 * polygon's bounding rectangle for the cheap overlap test.
 */
class PolygonData(val polygon: Polygon, val polygonSprite: PolygonSprite) {
    var active = false
    var timer = 0f
    /**
     * A copy taken once, so it does not follow later changes to the polygon.
     */
    val area: Rectangle = Rectangle(polygon.boundingRectangle)
}
