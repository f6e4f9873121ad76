/*
 * Draws each frame in four passes: it applies the scene's fog settings, then draws the ordinary
 * children. It then draws the scene's cloned, enemy and wall prop lists by reusing template
 * objects. For each prop it copies the prop's position, scale and rotation onto the template named
 * by objectIndex and draws it. A template can therefore appear many times per frame. Enemy and
 * wall templates are made visible only around their own draw call, and one shared life bar object
 * is drawn beside each enemy.
 */
package com.tellavel.games.spaceshipwar3d.custom;

import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.prop.ClonedProp;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3d;
import min3d.core.Renderer;
import min3d.core.Scene;

public class MyRenderer extends Renderer {
	public MyScene _scene;
	public MyRenderer(Scene scene) {
		super(scene);		
		_scene = (MyScene) scene;
	}

	@Override
	protected void drawScene() {		
		if (_scene.fogEnabled())
		{
			_gl.glFogf(GL10.GL_FOG_MODE, _scene.fogType().glValue());
			_gl.glFogf(GL10.GL_FOG_START, _scene.fogNear());
			_gl.glFogf(GL10.GL_FOG_END, _scene.fogFar());                
			_gl.glFogfv(GL10.GL_FOG_COLOR, _scene.fogColor().toFloatBuffer());
			_gl.glEnable(GL10.GL_FOG);
		}        
		else 
		{
			_gl.glDisable(GL10.GL_FOG);
		}
		int i;
		
		for (i = 0; i < _scene.children().size(); i += 1) {
			Object3d o;

			o = _scene.children().get(i);
			// The cast assumes every child with animation enabled is an AnimationObject3d.
			if (o.animationEnabled()) {
				((AnimationObject3d)o).update();
			}

			drawObject(o);
		}
		
		Vector<ClonedProp> cp = _scene.clonedProp();
		for (i = 0; i < cp.size(); i += 1) {
			// p.degree is in radians; RAD_FACTOR is 180/π, so 1.5708 becomes 90 degrees.
			ClonedProp p = cp.elementAt(i);
			// objectIndex indexes clonedChildren, the list filled by MyScene.addClonedChild, not
			// the ordinary children.
			Object3d o = _scene.clonedChildren().get(p.objectIndex);
			o.position().x = p.pos.x;
			o.position().y = p.pos.y;
			o.position().z = p.pos.z;
			// With a null scale the template keeps whatever scale its previous draw left on it.
			if (p.scale != null) {
				o.scale().x = p.scale.x;
				o.scale().y = p.scale.y;
				o.scale().z = p.scale.z;
			}
			// radians to degrees
			o.rotation().y = p.degree * Constant.RAD_FACTOR;
			
			drawObject(o);
		}
		
		Vector<EnemyProp> ep = _scene.enemyProp();
		// One life bar object, found at index iLife2, is repositioned and drawn for every enemy.
		Object3d life = _scene.children().get(_scene.iLife2);
		for (i = 0; i < ep.size(); i += 1) {
			EnemyProp p = ep.elementAt(i);
			Object3d o = _scene.children().get(p.objectIndex);
			o.isVisible(true);
			if (p.drawLife)
					life.isVisible(true);
			
			// The life bar follows the enemy on x and z but keeps its own height.
			life.position().x = o.position().x = p.pos.x;
			o.position().y = p.pos.y;
			life.position().z = o.position().z = p.pos.z;
			if (p.scale != null) {
				o.scale().x = p.scale.x;
				o.scale().y = p.scale.y;
				o.scale().z = p.scale.z;
			}
			// Without a rotation the template is reset to zero, so a rotation set for an earlier
			// enemy does not carry over.
			if (p.rot != null) {
				o.rotation().x = p.rot.x;
				o.rotation().y = p.rot.y;
				o.rotation().z = p.rot.z;
			}
			else {
				o.rotation().x = 0.0f;
				o.rotation().y = 0.0f;
				o.rotation().z = 0.0f;
			}
			
			// The float cast avoids integer division; a life of 3 of maxLife 4 gives a bar width
			// of 0.75 rather than 0.
			life.scale().x = (float)p.life/p.maxLife;
			
			drawObject(o);
			drawObject(life);
			// Hidden again so that the children pass of the next frame, which hands every child to
			// drawObject, leaves these templates out.
			o.isVisible(false);
			life.isVisible(false);
		}
		
		for (i = 0; i < _scene.wallProp().size(); i += 1) {
			WallProp p = _scene.wallProp().elementAt(i);
			Object3d o = _scene.getChildAt(p.objectIndex);
			o.isVisible(true);
			o.position().x = p.pos.x;
			o.position().y = p.pos.y;
			o.position().z = p.pos.z;
			if (p.rotate) {
				// Unlike cloned props, this rotation is written directly in degrees.
				o.rotation().y = 90.0f;
			}
			else {
				o.rotation().y = 0.0f;
			}
			
			// Scale is copied without a null check, so every WallProp must carry a scale.
			o.scale().x = p.scale.x;
			o.scale().y = p.scale.y;
			o.scale().z = p.scale.z;
			drawObject(o);
			o.isVisible(false);
		}
	}
}
