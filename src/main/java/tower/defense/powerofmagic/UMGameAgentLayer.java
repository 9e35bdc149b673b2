/*
 * Base activity layer that keeps a static reference to the most recently created instance. It
 * gives empty bodies to the handler's purchase, level, payment and player-info callbacks, so
 * subclasses such as Activity_Facebook_Layer inherit harmless defaults. getInstance returns null
 * until onCreate has run, and each later onCreate replaces the stored instance.
 */
package tower.defense.powerofmagic;

import android.content.Context;
import android.os.Bundle;

import com.brivavan.util.CatAndroidApplication;
import com.dreamstudio.epicdefense.UMGameHandler;

public abstract class UMGameAgentLayer extends CatAndroidApplication implements UMGameHandler {

	private static UMGameAgentLayer instance;

	public static UMGameAgentLayer getInstance() {
		return instance;
	}


	public void init(final Context context) {}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
    protected void onPause() {
    	super.onPause();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * Does nothing; this and the handler methods below return without side effects.
	 */
	@Override
	public void buy(String item, int amount, double price){
	};
	
	/**
	 * Fixed integer codes 1 to 8, one per name; the pay methods here ignore their source argument,
	 * so the codes have no effect in this class.
	 */
	public static final int WANG_YIN = 3;
	public static final int APP_STORE = 1;
	public static final int ZHI_FU_BAO = 2;
	public static final int CAI_FU_TONG = 4;
	public static final int YI_DONG = 5;
	public static final int LIAN_TONG = 6;
	public static final int DIAN_XIN = 7;
	public static final int PAYPAL = 8;
	
	@Override
	public void use(String item, int amount, double price){
	}

	@Override
	public void bonus(String item, int amount, double price, int trigger){
	}

	@Override
	public void bonus(double coins, int trigger){
	}
	
	@Override
	public void startLevel(String level){
	}

	@Override
	public void finishLevel(String level){
    }

	@Override
	public void failLevel(String level){
	}
	
	@Override
	public void pay(double cash, double coins, int source){
	}
	
	@Override
	public void pay(double cash, String item, int amount, double price, int source){
	}

	@Override
	public void setPlayerLevel(String level){
	}

	@Override
	public void setPlayerInfo(String id, int gender, int age, String platform){
	}

}
