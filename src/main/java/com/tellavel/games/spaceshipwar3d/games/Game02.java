/*
 * Builds level 3: two three-sided wall pockets open toward positive z, each holding a canon on x
 * 0, plus two more canons at x ±10 beside the far pocket; the ship starts at (0, 2.5). Canons use
 * the base update with no gating.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;

import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import min3d.vos.Number3d;

public class Game02 extends Game {

	protected void initWalls(){
		level = 3;
		WallProp wp =  new WallProp(iSideWall, new Number3d(-1.75f, 0f, -5f),true);
		scene.wallProp().add(wp);
		// No scale is set; the footprint is 1 wide and 2 long around (-1.75, -5).
		wallRects.add(new RectF(-2.25f, -6f, -1.25f, -4f ));
		
		wp =  new WallProp(iSideWall, new Number3d(1.75f, 0f, -5f),true);
		scene.wallProp().add(wp);
		wallRects.add(new RectF(1.25f, -6f, 2.25f, -4f ));
	
		
		wp =  new WallProp(iSideWall, new Number3d(0f, 0f, -6.75f),false);
		// Scale 2.25 spans x -2.25 to 2.25, closing the pocket's back behind both side walls at z
		// -6.75.
		wp.scale.x = 2.25f; 
		scene.wallProp().add(wp);
		wallRects.add(new RectF(-2.25f, -7.25f, 2.25f, -6.25f) );
		
		
		
		// The same pocket repeated 15 units further, around z -20.
		wp =  new WallProp(iSideWall, new Number3d(-1.75f, 0f, -20f),true);
		scene.wallProp().add(wp);
		wallRects.add(new RectF(-2.25f, -21f, -1.25f, -19f ));
		
		wp =  new WallProp(iSideWall, new Number3d(1.75f, 0f, -20f),true);
		scene.wallProp().add(wp);
		wallRects.add(new RectF(1.25f, -21f, 2.25f, -19f ));
	
		
		wp =  new WallProp(iSideWall, new Number3d(0f, 0f, -21.75f),false);
		wp.scale.x = 2.25f; 
		scene.wallProp().add(wp);
		wallRects.add(new RectF(-2.25f, -22.25f, 2.25f, -21.25f) );
		
		
	}


	protected void initEnemies(){
		// The start at z 2.5 lies on the open side of the first pocket.
		ship.position().x =0;
		ship.position().z =2.5f;
		EnemyProp enemyProp = new EnemyProp(iCanon,  new Number3d(0f, 0f, -5f));
		enemyProp.rot = new Number3d(0f, 90*2f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(0f, 0f, -20f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		enemyProp = new EnemyProp(iCanon,  new Number3d(10f, 0f, -20f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
		
		enemyProp = new EnemyProp(iCanon,  new Number3d(-10f, 0f, -20f));
		enemyProp.rot = new Number3d(0f, 90*0f, 0f);
		enemyProp.drawLife = true;
		enemyProp.life = 5;
		scene.enemyProp().add(enemyProp);
	
		
	}
}
