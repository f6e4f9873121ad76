/*
 * Builds the tutorial level on Game: initScene loads models, sounds, light, camera and the
 * orientation sensor, then builds walls and enemies. The TutorialPanel's tutorialStep and
 * tutorialCounter then gate input. On odd steps tilting steers, and on even steps it only banks
 * the ship. Step 1 waits for a left then a right turn, and step 5 waits for three shots. Enemies
 * are never updated.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.custom.Panel;
import com.tellavel.games.spaceshipwar3d.custom.SoundManager;
import com.tellavel.games.spaceshipwar3d.custom.TutorialPanel;
import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.data.Weapon;

import min3d.animation.AnimationObject3d;
import min3d.parser.IParser;
import min3d.parser.Parser;
import min3d.vos.Light;

/**
 * The tutorial level
 *
 */
public class Tutorial extends Game{
	
	/**
	 * The panel in R.layout.tutorial must be a TutorialPanel, because later methods cast it
	 * without checking.
	 */
	protected void onCreateSetContentView() {
    	setContentView(R.layout.tutorial);
    	panel = (Panel)findViewById(R.id.panel);
    }
	
	public void initScene()
	{
		level = 0;
		// Starts paused with three lives and zeroed counters; iLaser2 stays -1 unless the intent
		// requests the enemy models.
		state = Constant.STATE_PAUSED;
		shootCounter = 0;
		hitCounter = 0;
		
		life = 3;
		move_x = 0;
 	
		weapon = new Weapon();

		iLaser2 = -1;
		
		initWeapons();
		
		sounds = new SoundManager(this);
		sounds.addSound(Constant.SOUND_EXPLOSION,R.raw.sound_explode);
		sounds.addSound(Constant.SOUND_LASER_SHOOT,R.raw.sound_laser);
		sounds.addSound(Constant.SOUND_CANON_SHOOT,R.raw.sound_canon_shot);
		
		// Before anything, we must load our 3d-models
    	IParser parser = Parser.createParser(Parser.Type.MD2,
    	getResources(), "com.tellavel.games.spaceshipwar3d:raw/ship_fighter", true);
    	parser.parse();
    	
    	// The player ship is moved directly, while the other models are reached through their
    	// scene index.
    	ship = parser.getParsedAnimationObject();
    	ship.scale().z = 0.5f;
    	ship.scale().y = 0.5f;
    	ship.scale().x = 0.5f;
    	scene.addChild(ship);
    	
        parser = Parser.createParser(Parser.Type.MD2,
			getResources(), "com.tellavel.games.spaceshipwar3d:raw/laser", true);
        parser.parse();
        AnimationObject3d laser = parser.getParsedAnimationObject();
        laser.scale().z = 0.3f;
        laser.scale().y = 0.3f;
        laser.scale().x = 0.3f;
        // addClonedChild returns the index directly, whereas the models below are added and then
        // looked up with getChildIndexOf.
        iLaser = scene.addClonedChild(laser);

        parser = Parser.createParser(Parser.Type.MD2,
    		getResources(), "com.tellavel.games.spaceshipwar3d:raw/flame", true);
        parser.parse();
        AnimationObject3d flame = parser.getParsedAnimationObject();
        flame.scale().z = 0.01f;
        flame.scale().y = 0.01f;
        flame.scale().x = 0.01f;
        iFlame = scene.addClonedChild(flame);
        
        
        parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/bullet", true);
        parser.parse();
        AnimationObject3d bullet = parser.getParsedAnimationObject();
        bullet.scale().z = 0.2f;
        bullet.scale().y = 0.2f;
        bullet.scale().x = 0.2f;
        // Hidden so the loaded model is not drawn where it sits.
        bullet.isVisible(false);
        scene.addChild(bullet);
        iBullet = scene.getChildIndexOf(bullet);
        
        parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/side_stone_wall", true);
        parser.parse();
        AnimationObject3d side_stone_wall = parser.getParsedAnimationObject();
        side_stone_wall.isVisible(false);
        scene.addChild(side_stone_wall);
        iSideWall = scene.getChildIndexOf(side_stone_wall);
        

        parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/texture_sand", true);
        parser.parse();
        AnimationObject3d land = parser.getParsedAnimationObject();
        // The ground is scaled 30 in x and z, shifted to (-15, 5) and lowered to y -0.9 beneath
        // the ship.
        land.scale().x = 30;
        land.scale().z = 30;
        land.position().y = -0.9f;
        land.position().x = -15;
        land.position().z = 5;
        scene.addChild(land);
        iLand = scene.getChildIndexOf(land);
        


        parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/life_box", true);
        parser.parse();
        AnimationObject3d life1 = parser.getParsedAnimationObject();
        life1.scale().y = 0.1f;
        life1.scale().z = 0.1f;
        life1.position().y = 1.75f;
        life1.isVisible(false);
        scene.addChild(life1);
        scene.iLife1 = scene.getChildIndexOf(life1);
        
        parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/life_fill", true);
        parser.parse();
        AnimationObject3d life2 = parser.getParsedAnimationObject();
        life2.scale().z = 0.12f;
        life2.scale().y = 0.12f;
        life2.scale().x = 0.5f;
        life2.position().y = 1.75f;
        life2.isVisible(false);
        scene.addChild(life2);
        scene.iLife2 = scene.getChildIndexOf(life2);

        parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/canon", true);
        parser.parse();
        AnimationObject3d canon = parser.getParsedAnimationObject();
        canon.isVisible(false);
        scene.addChild(canon);
        iCanon = scene.getChildIndexOf(canon);
        iEnemyShip = -1;
        Intent i = getIntent();
        // The enemy ship and its laser load only when the launching intent sets
        // GAME_LOAD_ENEMY_SHIP; otherwise iEnemyShip and iLaser2 stay -1.
        if(i.getBooleanExtra(Constant.GAME_LOAD_ENEMY_SHIP, false)){

        	parser = Parser.createParser(Parser.Type.MD2,
    			getResources(), "com.tellavel.games.spaceshipwar3d:raw/ship", true);
        	parser.parse();
        	AnimationObject3d enemyShip = parser.getParsedAnimationObject();
        	enemyShip.isVisible(false);
        	
        	enemyShip.scale().z = 0.4f;
        	enemyShip.scale().y = 0.4f;
        	enemyShip.scale().x = 0.4f;
        	scene.addChild(enemyShip);
        	iEnemyShip = scene.getChildIndexOf(enemyShip);
        	
        	parser = Parser.createParser(Parser.Type.MD2,
        	    	getResources(), "com.tellavel.games.spaceshipwar3d:raw/laser2", true);
            parser.parse();
            AnimationObject3d laser2 = parser.getParsedAnimationObject();
            laser2.isVisible(false);
            laser2.scale().z = 0.3f;
            laser2.scale().y = 0.3f;
            laser2.scale().x = 0.3f;
            scene.addChild(laser2);
            iLaser2 = scene.getChildIndexOf(laser2);
        }
        
        Light light = new Light();
    	light.position.setY(3);
    	scene.lights().add(light);
    	
    	
		scene.camera().position.y = 10;
		scene.camera().position.z = 10;
		
		move_z = 0;


		
		//Sensor
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registers this activity for orientation events at game rate; onSensorChanged reads the
        // pitch from values[1].
        sm.registerListener(this,sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_GAME);
    
       	// Walls and enemies are built only after every model index is set, and the camera is
       	// placed last.
       	sideWalls();
		initWalls();
		initEnemies();
		updateCamera();
	}
	
	/**
	 * Left empty so enemies neither move nor fire during the tutorial.
	 */
	protected void updateEnemies(){
		
	}
	

	public void onSensorChanged(SensorEvent event){
		// Steering works only in play state on odd steps. If the weapon does not enable sideways
		// movement, tilt turns the ship by angle/20 per event, so 20 gives 1 degree. Otherwise
		// move_x becomes -angle/45, so 20 gives about -0.44.
		if(state==Constant.STATE_START && ((TutorialPanel)panel).tutorialStep%2!=0){

			if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
				float angle = convertAngle(event.values[1]);
				ship.rotation().z = angle;
				if(!weapon.enableMove_x)
					ship.rotation().y += angle/20;
				else
					move_x = 0 - angle/45;
				
				
				// Step 1 needs a turn to -30 degrees or less (counter 0 to 1), then to 30 or more,
				// which moves to step 2 and redraws the panel.
				if(((TutorialPanel)panel).tutorialStep == 1){
				
					switch(((TutorialPanel)panel).tutorialCounter){
					case 0:
						if(ship.rotation().y<=-30){
							((TutorialPanel)panel).tutorialCounter=1;
							((TutorialPanel)panel).postInvalidate();
						
						}
						break;
					case 1:
						if(ship.rotation().y>=30){
							((TutorialPanel)panel).tutorialStep=2;
							((TutorialPanel)panel).tutorialCounter=0;
							((TutorialPanel)panel).postInvalidate();
						}
						break;
					}
				}
				updateCamera();
			}
		}
		else if(state==Constant.STATE_CALIBRATING || ((TutorialPanel)panel).tutorialStep%2==0){
			if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
				float angle = convertAngle(event.values[1]);
				ship.rotation().z = angle;
			}
			
		}
	}
	public void shoot(){
		// On step 5 each shot adds to the counter, and the third moves to step 6 and resets it;
		// the shot itself goes through Game's shoot on every step.
		if(((TutorialPanel)panel).tutorialStep==5){
			((TutorialPanel)panel).tutorialCounter++;
			if(((TutorialPanel)panel).tutorialCounter>=3){
				((TutorialPanel)panel).tutorialStep=6;
				((TutorialPanel)panel).tutorialCounter=0;
			}
			panel.postInvalidate();
		}
		super.shoot();
	}
	
}
