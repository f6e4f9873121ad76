/*
 * Builds level 1 from two walls and two five-life canons, each wall paired with an x-z collision
 * rectangle, and lets a canon act only while the ship shares its half of the field.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;

import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import min3d.vos.Number3d;

public class Game00 extends Game {

	
	protected void initWalls(){
		level = 1;
		WallProp wp =  new WallProp(iSideWall, new Number3d(0.0f, 0.0f, -5f),false);
		wp.scale.x = 7f;
		scene.wallProp().add(wp);
		// The footprint runs x from -7 to 7 (scale.x either side) and one unit of z around -5.
		wallRects.add(new RectF(-7f, -5.5f, 7f, -4.5f));
		
		wp =  new WallProp(iSideWall, new Number3d(0f, 0f, -15f),true);
		wp.scale.x = 9.5f;
		scene.wallProp().add(wp);
		// Here the length runs along z: 9.5 either side of -15 gives -24.5 to -5.5.
		wallRects.add(new RectF(-.5f, -24.5f, .5f, -5.5f));
		
	}

	protected void initEnemies(){
		EnemyProp ep = new EnemyProp(iCanon, new Number3d(-3f, 0f, -12f));
		ep.rot = new Number3d(0f, 90*3f, 0f);
		ep.drawLife = true;
		ep.life = 5;
		scene.enemyProp().add(ep);
		
		ep = new EnemyProp(iCanon, new Number3d(3f, 0f, -12f));
		ep.rot = new Number3d(0f, 90f, 0f);
		ep.life = 5;
		ep.drawLife = true;
		scene.enemyProp().add(ep);
	}



	@Override
	protected void updateCanon(EnemyProp ep) {
		// The halves meet at x 0; RectF.contains excludes the right and bottom edges, so a ship at
		// exactly x 0 counts as the right half. Canons outside both rectangles always update.
		RectF rect = new RectF(-15f, -25f,0f, -5f);
		RectF rect2 = new RectF(0f, -25f,15f, -5f);
		
		// a canon only acts while the ship is on its side of the wall
		if (rect.contains(ep.pos.x, ep.pos.z) ) {
			if (rect.contains(ship.position().x, ship.position().z))
				super.updateCanon(ep);
		}
		else if (rect2.contains(ep.pos.x, ep.pos.z) ) {
			if (rect2.contains(ship.position().x, ship.position().z))
				super.updateCanon(ep);
		}
		else
			super.updateCanon(ep);
		
		
	}
}
