/*
 * Routes in-game coin purchases to a separate payment plugin app and credits the coins that plugin
 * records. On create, initPaymentType decides whether the audit flag is cleared: at once for the
 * GooglePlay channel, or from a per-channel text file fetched on a background thread. enterPlugin
 * then checks that flag and the plugin's install state and version. It either launches the plugin
 * with the product catalog, or prompts to install or update it from a bundled APK. On resume, the
 * plugin's record file is read, unclaimed values for this appId are granted and zeroed, and the
 * file is rewritten.
 */
package tower.defense.powerofmagic;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivavan.promotion.ui.PromotionSystem;
import com.dreamstudio.epicdefense.EpicDefenseCover;
import com.dreamstudio.epicdefense.Statics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public abstract class Activity_CatCoinPlugin_Layer extends Activity_Facebook_Layer{
	
	
	

		/**
		 * Of these type values, only 2 (TYPE_ZHI_FU_BAO) changes behaviour: _enterPlugin sets an
		 * explicit plugin component only for it, so any other type sends a bare MAIN/LAUNCHER
		 * intent.
		 */
		public static final int TYPE_CHOOSE_UI = 0;
		/** 苹果商店 */
		public static final int TYPE_APP_STORE = 1;

		/** 支付宝 */
		public static final int TYPE_ZHI_FU_BAO = 2;

		/** 网银 */
		public static final int TYPE_WANG_YIN = 3;

		/** 财付通 */
		public static final int TYPE_CAI_FU_TONG = 4;

		/** 移动（中国移动） */
		public static final int TYPE_YI_DONG = 5;

		/** 联通（中国联通） */
		public static final int TYPE_LIAN_TONG = 6;

		/** 电信 */
		public static final int TYPE_DIAN_XIN = 7;

		/** PayPal */
		public static final int TYPE_PAYPAL = 8;

		/**
		 * Written by _enterPlugin together with laseRequestId on every launch, before the intent
		 * is started.
		 */
		public int laseRequestType;
		
		public int laseRequestId;
		
		/** 渠道名 */
		public String channel = "GooglePlay";
		
		/**
		 * 应用是否处于审核阶段，审核中不进入充值插件
		 * true - 应用审核中
		 * false - 应用已发布
		 */
		private boolean appAuditing = true;

		/**
		 * 应用名称，传给充值插件，
		 * 并与渠道配置文件中的名称匹配
		 */
		public String appId = "史诗塔防2";

		/**
		 * 游戏内货币名称，传给充值插件用于界面显示
		 * 默认值为'金币'
		 */
		public String coinsName = "金币";

		/** 支持选项：名称、描述、单位/单价、金币数量 */
		public String[] name = { "3000 金币（史诗塔防2 - 风之魔咒）",
				"10000 金币（史诗塔防2 - 风之魔咒）",
				"20000 金币（史诗塔防2 - 风之魔咒）",
				"45000 金币（史诗塔防2 - 风之魔咒）",
				"72000 金币（史诗塔防2 - 风之魔咒）",
				"150000 金币（史诗塔防2 - 风之魔咒）",
		};

		/**
		 * Index i of name, price, priceValue, description and amount describes one product, e.g.
		 * index 1 is 10000 coins at 6.0; onResume indexes all of them by the plugin's itemId, so
		 * they must keep the same length and order.
		 */
		public String[] price = { 
				"一口价:2.0",
				"一口价:6.0",
				"一口价:10.0",
				"一口价:20.0",
				"一口价:30.0",
				"一口价:60.0"
		};

		/**
		 * Numeric form of the price strings, passed to pay when a purchase is credited.
		 */
		public double[] priceValue = { 
				2.0d, 
				6.0d, 
				10.0d, 
				20.0d,
				30.0d,
				60.0d 
		};

		String[] description = {
				"购买3000金币用于升级炮塔",
				"购买10000金币用于升级炮塔",
				"购买20000金币用于升级炮塔",
				"购买45000金币用于升级炮塔",
				"购买72000金币用于升级炮塔",
				"购买150000金币用于升级炮塔",
		};

		public int[] amount = { 
				3000, 
				10000,
				20000,
				45000,
				72000,
				150000
		};
		
		/**
		 * Builds a launcher intent with the current gold balance and the whole product catalog as
		 * extras; purchase-id is the product index the plugin should preselect.
		 */
		private void _enterPlugin(int type, int id){
			laseRequestType = type;
			laseRequestId = id;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			if (type == 2) {
				intent.setComponent(new ComponentName(new String("com.brivavan.plugin"),
						new String("com.brivavan.plugin.Launcher")));
			}
			
			bundle.putInt("coins", EpicDefenseCover.instance.gold.getValue());
			bundle.putString("app-id", appId);
			bundle.putString("coins-name", coinsName);
			bundle.putStringArray("product-name", name);
			bundle.putStringArray("product-price", price);
			bundle.putStringArray("product-description", description);
			bundle.putIntArray("product-amount", amount);
			bundle.putInt("purchase-id", id);

			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		/**
		 * 提示安装充值插件
		 */
		private void installPlugin(){
			// Dialog creation is posted to the UI thread, so this method can be called from any
			// thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							getActivity());
					AlertDialog dialog = dialogBuilder.create();
					dialog.setTitle("点击确定安装游戏币充值插件");
					dialog.setMessage("    游戏币充值插件用于为 Acme Games 出品的各种精品游戏充值金币、点券、升级点数等游戏币。\n"+
							"    本插件为支付宝认证插件，安全绿色环保，不会额外产生隐藏费用，请放心安装。\n"+
							"    选择取消安装本插件不会对游戏产生任何影响；但如果不安装此插件，您将无法购买游戏币。");
					// Confirming copies the bundled APK and opens the system installer; the second
					// button only closes the dialog, so no purchase starts.
					dialog.setButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							installApk();
						}
					});

					dialog.setButton2("以后安装", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					dialog.show();
				}
			});
		}
		
		/**
		 * Unlike installPlugin, declining here still opens the existing plugin with the same type
		 * and id, so the purchase can go on with the older version.
		 */
		private void updatePlugin(final int type, final int id) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							getActivity());
					AlertDialog dialog = dialogBuilder.create();
					dialog.setTitle("点击确定更新游戏币充值插件");
					dialog.setMessage("    发现游戏币充值插件新版本，需要更新；\n"+
							"    本次更新软件包已经包含在游戏中，不会耗费额外流量；\n"+
							"    更新后付费充值功能将更加稳定。");
					dialog.setButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							installApk();
						}
					});

					dialog.setButton2("暂不更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							_enterPlugin(type, id);
						}
					});
					dialog.show();
				}
			});
		}
		
		/**
		 * Any earlier copy is deleted first so the asset always replaces it; the directory is
		 * created when absent.
		 */
		private void installApk(){
			File dir = new File("/sdcard/brivavan/");
			if(!dir.exists()){
				try{
					dir.mkdirs();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			File file = new File("/sdcard/brivavan/Z_Cat_Plugin.apk");
			if(file.exists()){
				file.delete();
			}
			try{
				file.createNewFile();
				
				DataInputStream in = new DataInputStream(getAssets().open("Z_Cat_Plugin.apk"));
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				// Copies in 2048-byte chunks while the stream reports bytes available, writing
				// only the count each read returned.
				while(in.available() > 0)
				{
					byte[] data = new byte[2048];
					out.write(data, 0, in.read(data));
				}
				out.close();
				System.out.println("write finish============================");
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The installer intent is started even when the copy threw, because the catch only
			// logs.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + "/sdcard/brivavan/Z_Cat_Plugin.apk"),
			                            "application/vnd.android.package-archive");
			startActivity(intent);
		}
		
		/**
		 * Does nothing while appAuditing is true, which is its initial value, so purchases are
		 * ignored until initPaymentType clears it; an installed plugin with version code 0 or
		 * lower gets the update prompt.
		 */
		public void enterPlugin(int type, int id){
			if(!appAuditing){
				if(checkInstalledPackage("com.brivavan.plugin")){
					if(getVersionCode("com.brivavan.plugin")>=1){
						_enterPlugin(type, id);
					}else{
						updatePlugin(type, id);
					}
				}else{
					installPlugin();
				}
			}
		}
		
		public void initPaymentType()
		{
			// The GooglePlay channel clears the flag at once; every other channel keeps it true
			// until the fetch below succeeds.
			if(channel.equals("GooglePlay"))//GooglePlay渠道不需要从网络获取审核配置
			{
				appAuditing = false;
			}
			else
			{
				// Runs the network request off the calling thread; on any IO failure the flag
				// stays as it was, so purchases remain disabled.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							URL url = new URL("http://203.0.113.10/tools/"+channel+".htm");
							HttpURLConnection connection = (HttpURLConnection)url.openConnection();
							connection.connect();
							DataInputStream datain = new DataInputStream(connection.getInputStream());
							byte[] data = new byte[datain.available()];
							datain.readFully(data);
							connection.disconnect();
							
							// Each CRLF-separated line is read as "appId flag"; a line whose first
							// token equals appId sets auditing only when the second token is
							// exactly "true", and if several lines match, the last one wins.
							String[] strData = new String(data).split("\r\n");
							
							for (int i=0;i<strData.length;i++)
							{
								System.out.println(strData[i].split(" ")[0]);
								if(strData[i].split(" ")[0].equals(appId))
								{
									System.out.println(strData[i].split(" ")[1]);
									if(strData[i].split(" ")[1].equals("true"))
									{
										appAuditing = true;
									}
									else
									{
										appAuditing = false;
									}
								}
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		
		
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Called after super.onCreate so the channel check begins as soon as the activity
			// exists.
			initPaymentType();
		}
		
		/**
		 * One record of the plugin's file; the defaults only matter until the fields are filled
		 * from the stream.
		 */
		class KeyPair{
			public String appId;
			public int itemId;
			public int value;
			public String tradeNo;
			KeyPair(){
				appId = "";
				tradeNo = "000000000000000";
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			
			// 读取插件写入的充值记录，发放本应用未领取的金币并清零
			String filePath = "/sdcard/brivavan/coins_plugin_v1";
			
			try {
				File file = new File(filePath);
				// File layout: an int count, then per record appId (UTF), value (int), itemId
				// (int) and tradeNo (UTF), in that order.
				if(file.exists()){
					DataInputStream in = new DataInputStream(new FileInputStream(file));
					int num = in.readInt();
					Vector dataList = new Vector();
					boolean hasPaid = false;
					for(int i = 0; i < num; i ++){
						KeyPair key = new KeyPair();
						key.appId = in.readUTF();
						key.value = in.readInt();
						key.itemId = in.readInt();
						key.tradeNo = in.readUTF();
						// Only records for this appId with a positive value are granted; all other
						// records are kept and written back unchanged.
						if(key.appId.equals(appId)){
							if(key.value > 0){
								Statics.adRemoved = true;
								EpicDefenseCover.instance.saveUserRMS();
								addRewardPoints(key.value);
								// Zeroing marks the record as claimed, so that after the rewrite a
								// later onResume will not grant it again.
								key.value = 0;
								hasPaid = true;
								
								// pay and the order feedback have their own catch, so a failure
								// there, such as an itemId outside the arrays, is logged and the
								// loop goes on to the remaining records.
								try {
									pay(priceValue[key.itemId], amount[key.itemId], 2);

									PromotionSystem.getInstance().promoProtrol.sendOrderFeedback(
												"史诗塔防2 - 风之魔咒（支付宝）", key.tradeNo,
												name[key.itemId]+price[key.itemId],
												System.currentTimeMillis());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						dataList.add(key);
					}
					in.close();
					
					// Rewritten only when something was granted, with the same record count and
					// order it was read in.
					if(hasPaid){
						DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
						out.writeInt(dataList.size());
						for(int j = 0; j < dataList.size(); j ++){
							out.writeUTF(((KeyPair)dataList.get(j)).appId);
							out.writeInt(((KeyPair)dataList.get(j)).value);
							out.writeInt(((KeyPair)dataList.get(j)).itemId);
							out.writeUTF(((KeyPair)dataList.get(j)).tradeNo);
						}
						out.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
