/*
 * Builds level 4: L-shaped walls at each side and one enemy ship with id 1 at (0, -12). Each
 * update banks that ship, derives a sideways step from bank and heading, reverses at x ±5 or near
 * the player, and counts down to its next shot; the direction is kept in the level's moveLeft
 * between calls.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;
import android.util.Log;

import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.prop.Ship2Prop;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import min3d.vos.Number3d;

public class Game03 extends Game {
	private boolean moveLeft = false;
	protected void initWalls(){
		level = 4;
		WallProp wp =  new WallProp(iSideWall, new Number3d(-11.25f, 0f, 0f),false);
		wp.scale.x = 3.25f; 
		scene.wallProp().add(wp);
		wallRects.add(new RectF(-15f, -.5f, -8f, .5f));
		
	 
		 wp =  new WallProp(iSideWall, new Number3d(-8.5f, 0f, -5.5f),true);
		 wp.scale.x = 5f;
		scene.wallProp().add(wp);
		wallRects.add(new RectF(-9f, -10.5f, -8f, .5f));
		
		
		
		
		wp =  new WallProp(iSideWall, new Number3d(11.25f, 0f, 0f),false);
		wp.scale.x = 3.25f;
		scene.wallProp().add(wp);
		wallRects.add(new RectF(8f, -.5f, 15f, .5f));
	 
		 wp =  new WallProp(iSideWall, new Number3d(8.5f, 0f, -5.5f),true);
		 wp.scale.x = 5f;
		scene.wallProp().add(wp);
		wallRects.add(new RectF(8f, -10.5f, 9f, .5f));
		
		
	}

	
	protected void initEnemies(){
		ship.position().z =2.5f;
		
		Ship2Prop e = new Ship2Prop(iEnemyShip,  new Number3d(0f, 0f, -12f),1);
		e.rot = new Number3d(0f, 90*2f, 0f);
		e.drawLife = true;
		e.life = 5;
		
		// The first shot comes after half the usual delay, e.g. 8 rather than 16 when constant is
		// 2.
		e.stateCounter = (int) (constant * Constant.SHIP2_STATE_AFTER_SHOOT_CTR / 2.0f);
		scene.enemyProp().add(e);
	
		
	}
	
	
	protected void updateEnemyShip(Ship2Prop ep){
		switch (ep.id) { 
		case 1: 
			updateShip1(ep); 
			break;
		}
	}
	
	
	private void updateShip1(Ship2Prop sp){
		
		if (moveLeft) {
			if (sp.rot.z < 20f)
				sp.rot.z += 2.0f / constant;
		}
		else {
			if (sp.rot.z >  -20f)
				sp.rot.z -= 2.0f / constant;
		}
		// Heading in radians; with rot.y 180 the angle is 270 degrees, so sin is -1 and cos about
		// 0: a bank of -20 with constant 1 gives ship2_x 0.4 and moves x by -0.4 with almost no z
		// change.
		float rad= (sp.rot.y + 90.0f) / Constant.RAD_FACTOR;
		
		
		float ship2_x = (sp.rot.z / -20f) *  (Constant.SHIP2_SIDEWAY_SPEED / constant );
		 	
		float ship2_z = ship2_x * (float)Math.cos(rad);
		sp.pos.z += ship2_z;
			float diff_x = ship2_x * (float) Math.sin(rad);
			// z has already moved and is kept even if x is rejected.
			float new_x = sp.pos.x + diff_x;
			
			
			float dx = Math.abs(new_x -ship.position().x);
			float dz = Math.abs(sp.pos.z -ship.position().z);
			float ship2_h = (float) Math.sqrt(dx*dx + dz * dz);
			// Reverses and levels the bank on nearing the player, returning before x moves or the
			// shot timer ticks.
			if (ship2_h <= Constant.SHIP_TO_ENEMY_SHIP) { // collide
				moveLeft = !moveLeft;
				sp.rot.z = 0;
				return;
			}
			
			Log.i("Test", "new_x: "+ new_x);
			
			if (!moveLeft) {
				// Crossing the limit reverses direction instead of moving, keeping x within -5 to
				// 5.
				if (new_x > -5f) {
					sp.pos.x = new_x;
				}
				else {
					moveLeft = !moveLeft;
				}
			}
			else {
				if (new_x < 5f) {
					sp.pos.x = new_x;
				}
				else {
					moveLeft = !moveLeft;
				}
			}
			
			sp.stateCounter--;
			
			if (sp.stateCounter <0) {
				sp.stateCounter = (int) (Constant.SHIP2_STATE_AFTER_SHOOT_CTR * constant );
				addBullet(sp, iLaser2);
			}
	}
}
