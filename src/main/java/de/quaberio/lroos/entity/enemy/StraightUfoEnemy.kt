/*
 * An enemy with one life and the default drop chance flies straight left at 300 and never shoots.
 */
package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation

import de.quaberio.lroos.assets.AnimationAsset

class StraightUfoEnemy(x: Float, y: Float, width: Float, height: Float) : AbstractEnemy(x, y, width, height) {

    override var animation = AnimationAsset.STRAIGHTUFO.getAsset(playMode = Animation.PlayMode.LOOP)

    init {
        xVelocity = -300f
    }
}
