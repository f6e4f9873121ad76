/*
 * Builds level 5: short walls flanking the ship's start at z 2.5, a long crosswise wall at z -15,
 * two canons beside the start with base behaviour, and two id 1 canons at x 12.5 past the wall
 * that fire on a plain timer without the base update.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;

import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import min3d.vos.Number3d;

public class Game04 extends Game {

	protected void initWalls(){
		level = 5;
		WallProp wp =  new WallProp(iSideWall, new Number3d(-2f, 0f, 2.25f),true);
		wp.scale.x = 2.25f;
		scene.wallProp().add(wp);
		// Scale 2.25 around z 2.25 gives z 0 to 4.5.
		wallRects.add(new RectF(-2.5f, 0,  -1.5f, 4.5f));
		
	 
		wp =  new WallProp(iSideWall, new Number3d(2f, 0f, 2.25f),true);
		 wp.scale.x = 2.25f;
		scene.wallProp().add(wp);
		wallRects.add(new RectF(1.5f, 0f,  2.5f, 4.5f));
	
		
		
		wp =  new WallProp(iSideWall, new Number3d(2.25f, 0f, -15f),false);
		wp.scale.x = 12.25f;
		scene.wallProp().add(wp);
		// Scale 12.25 around x 2.25 gives x -10 to 14.5.
		wallRects.add(new RectF(-10f, -15.5f,  14.5f, -14.5f));
	}


	protected void initEnemies(){
		ship.position().z =2.5f;
		EnemyProp enemyProp = new EnemyProp(iCanon,  new Number3d(8f, 0f, 2.5f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(-8f, 0f, 2.5f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(12.5f, 0f, -21.5f));
		enemyProp.rot = new Number3d(0f, 90*1.0f, 0f);
		// id 1 routes this canon to the timed branch of updateCanon.
		enemyProp.id = 1;
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(12.5f, 0f, -17.5f));
		enemyProp.rot = new Number3d(0f, 90*1.0f, 0f);
		enemyProp.id = 1;
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		
	}

	

	// update canon
	
	protected void updateCanon(EnemyProp ep){
		if (ep.id == 1) { // fires once the ship has passed the long wall
			if (ship.position().z < -14f) {
				// Counts state down each call and fires at 0, then reloads 30 × constant, e.g. one
				// shot per 31 calls when constant is 1.
				if (ep.state > 0) {
					ep.state --;
				}
				else {
					addBullet(ep, iBullet );
					sounds.playSound(Constant.SOUND_CANON_SHOOT);
					ep.state= (int)(Constant.CANON_STATE_AFTER_SHOOT_CTR * constant);
				}
			}
		}
		else
			super.updateCanon(ep);
	
	}

	
}
