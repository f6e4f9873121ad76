/*
 * Builds level 2: two walls running along z, three five-life canons, and the ship moved to x -12.5
 * at the far left. Canon updates are gated by which side of x 0 the canon and the ship are on.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;

import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import min3d.vos.Number3d;

public class Game01 extends Game {


	
	/**
	 * Adds nothing to the base scene setup.
	 */
	@Override
	public void initScene() {
		super.initScene();
		
	}
	

	protected void initWalls(){
		level = 2;
		
		WallProp wp =  new WallProp(iSideWall, new Number3d(-10f, 0f, -5f),true);
		wp.scale.x = 10f;
		scene.wallProp().add(wp);
		// Scale 10 around z -5 gives z -15 to 5; the ship starts beside it at x -12.5.
		wallRects.add(new RectF(-10.5f, -15f, -9.5f, 5f ));
		
		
		wp =  new WallProp(iSideWall, new Number3d(0f, 0f, -10f),true);
		wp.scale.x = 8f;
		scene.wallProp().add(wp);
		wallRects.add(new RectF( -0.5f, -18f, 0.5f, -2f ) );
		
	}
	
	
	@Override
	protected void initEnemies(){
		// The start x -12.5 lies in neither gating rectangle, which begins at x -10, so no canon
		// acts until the ship crosses x -10.
		ship.position().x =-12.5f;
		ship.position().z =0f;
		EnemyProp enemyProp = new EnemyProp(iCanon,  new Number3d(-5f, 0f, -5f));
		enemyProp.rot = new Number3d(0f, 90*2f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(5f, 0f, -10f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(10f, 0f, -10f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
	

	}
	
	
	@Override
	protected void updateCanon(EnemyProp ep) {
		// The canon at x -5 falls in the left rectangle, the two at x 5 and 10 in the right.
		RectF rect = new RectF(-10f, -25f, 0f, 5f);
		RectF rect2 = new RectF(0f, -25f,15f, 5f);
		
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
