/*
 * Client side of a binary promotion protocol over HTTP POST: each request opens a connection to
 * PromoConfig.Url, writes a short command code and then DataOutputStream-encoded fields, and reads
 * a DataInputStream reply. initServerIP has to run before the other requests, because it picks the
 * server address by probing the configured domains, builds the URL they all use, and starts the
 * background server-time fetch. Downloaded images are checked against the external storage root,
 * written there, and padded to power-of-two size. The promo-list request fills GameList and
 * GamePromote, saves them, and starts one background download for each image that PromoteData
 * selects.
 */
package com.brivavan.promotion.bean;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.MathUtils;
import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.data.GamePromote;
import com.brivavan.promotion.ui.PromotionSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

public class PromoProtocal {

	/**
	 * Labels indexed by the CONVERT_* values below. There are 21 entries, three per placement
	 * (show, click, install), so index 7 reads as the exit-click label.
	 */
	public static final String[] PROMOTYPESTR = { "插屏显示"
			, "插屏点击"
			, "插屏安装游戏"
			, "列表显示"
			, "列表点击"
			, "列表安装游戏"
			, "退出显示"
			, "退出点击"
			, "退出安装游戏"
			, "猫头显示"
			, "猫头点击"
			, "猫头安装游戏"
			, "push显示"
			, "push点击"
			, "push安装"
			, "icon显示"
			, "icon点击"
			, "icon安装游戏"
			, "更新显示"
			, "更新点击"
			, "更新安装"
	};

	/**
	 * Every request writes one of these as its first field (a short), and it selects the server
	 * action; the fields that follow depend on the command.
	 */
	public static final short CMD_REF_CONVERT = 1;
	public static final short CMD_GET_IMG = 2;
	public static final short CMD_SEND_PKG_DATA = 3;
	public static final short CMD_TOOL_UPDATE = 4;
	public static final short CMD_TOOL_GET_CONVERT_DATA = 5;
	public static final short CMD_GET_SINGLE_IMG = 6;
	public static final short CMD_TOOL_GET_CONVERT_DATA_2 = 7;
	public static final short CMD_SEND_ARCHIVE = 8;
	public static final short CMD_GET_ARCHIVE = 9;
	public static final short CMD_GET_TIME = 10;
	public static final short CMD_ORDER_FEEDBACK = 11;
	public static final short CMD_REQUEST_PROMOLIST = 0;

	private static final int CLIENT_TOOL = 1;
	private static final int TYPE_CLIENT_NORMAL = 2;// 普通
	private static final int TYPE_CLIENT_OPTIMIZE = 0;// 优化版

	public static final int CONVERT_FEATURE_SHOW = 0;
	public static final int CONVERT_FEATURE_CLICK = 1;
	public static final int CONVERT_FEATURE_INSTALL = 2;

	public static final int CONVERT_LIST_SHOW = 3;
	public static final int CONVERT_LIST_CLICK = 4;
	public static final int CONVERT_LIST_INSTALL = 5;

	public static final int CONVERT_EXIT_SHOW = 6;
	public static final int CONVERT_EXIT_CLICK = 7;
	public static final int CONVERT_EXIT_INSTALL = 8;

	public static final int CONVERT_CAT_SHOW = 9;
	public static final int CONVERT_CAT_CLICK = 10;
	public static final int CONVERT_CAT_INSTALL = 11;

	public static final int CONVERT_PUSH_SHOW = 12;
	public static final int CONVERT_PUSH_CLICK = 13;
	public static final int CONVERT_PUSH_INSTALL = 14;

	public static final int CONVERT_ICON_SHOW = 15;
	public static final int CONVERT_ICON_CLICK = 16;
	public static final int CONVERT_ICON_INSTALL = 17;

	public static final int CONVERT_UPGRADE_SHOW = 18;
	public static final int CONVERT_UPGRADE_CLICK = 19;
	public static final int CONVERT_UPGRADE_INSTALL = 20;

	/**
	 * Holds one slot per CONVERT_* value, 0 through 20, matching the 21 labels in PROMOTYPESTR.
	 */
	public int[] convertTimes = new int[21];

	/**
	 * Inner result hook for initServerTime. Override callback, which is called on the worker
	 * thread with SUCCESS or FAILED.
	 */
	class Callback {

		public static final int SUCCESS = 0;

		public static final int FAILED = 1;

		public void callback(int code) {
		}
	}

	private PromoteData promoteData;
	private boolean serverReturned = false;
	/**
	 * Volatile because the probe threads in _initServerIP write it while the calling thread polls
	 * it.
	 */
	private volatile String connectedServer = null;
	/**
	 * Stays equal to defaultServerCurrentTime until a fetch returns something else; initServerTime
	 * treats that equality as failure.
	 */
	public String serverCurrentTime = "1900-01-01 00:00:00";
	public String defaultServerCurrentTime = "1900-01-01 00:00:00";
	public boolean getServetTimeFailed;

	public PromoProtocal(PromoteData pd) {
		promoteData = pd;
	}

	// 打开到服务器的POST连接
	private HttpURLConnection connect(String url) {
		// If opening or connecting throws, the exception is only printed, and the caller gets null
		// or an unconnected object and fails inside its own try block.
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	private void getSingleImage(final String str) {
		// Runs on its own thread, so several images can download at once and the caller does not
		// block. Reply format: an int length, then that many bytes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = connect(PromoConfig.Url);
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					out.writeShort(CMD_GET_SINGLE_IMG);
					out.writeUTF(str);
					out.flush();
					out.close();
					DataInputStream in1 = new DataInputStream(connection.getInputStream());
					// A negative length throws here and is caught below, so nothing is written.
					byte[] bytes = new byte[in1.readInt()];
					in1.readFully(bytes);

					in1.close();

					// The name is checked after the download but before any file is created. A
					// name that resolves outside the external root produces no file.
					if (!isInsideExternalRoot(str)) {
						throw new IOException("invalid image name: " + str);
					}
					FileHandle file = Gdx.files.external(str);
					DataOutputStream out1 = new DataOutputStream(file.write(false));
					out1.write(bytes);
					out1.close();
					rePaintPixmap(str);
					System.out.println(str);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Canonicalizes both paths so that "." and ".." segments are resolved, then walks up the
	 * target's parents looking for the root. For example, "img/a.png" reaches the root at its
	 * second parent and returns true, while "../a.png" climbs past it and returns false. An empty
	 * name returns false, because the walk starts at the parent rather than the target itself.
	 */
	private static boolean isInsideExternalRoot(String name) throws IOException {
		File base = Gdx.files.external("").file().getCanonicalFile();
		File target = Gdx.files.external(name).file().getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the image onto a canvas whose sides are each rounded up to a power of two, then
	 * overwrites the same file as PNG. For example, 100x60 becomes 128x64 with the picture at the
	 * top-left. RGB565 keeps no alpha channel.
	 */
	private void rePaintPixmap(String image) {
		FileHandle file = Gdx.files.external(image);

		if (!file.exists()) {
			System.err.println("找不到需要修改尺寸的图片");
			return;
		}

		Pixmap pix = new Pixmap(file);

		int w = MathUtils.nextPowerOfTwo(pix.getWidth());
		int h = MathUtils.nextPowerOfTwo(pix.getHeight());

		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGB565);
		pixmap.drawPixmap(pix, 0, 0);
		pix.dispose();

		PixmapIO.writePNG(file, pixmap);
		pixmap.dispose();
	}

	/**
	 * Starts one reachability probe per domain and returns the first address that answers. If none
	 * answers within about 5 seconds, it falls back to PromoConfig.serverIP.
	 */
	public String _initServerIP() {

		try {
			for (int i = 0; i < PromoConfig.serverDomain.length; i++) {
				// Names are resolved one at a time on the calling thread. If one fails to resolve,
				// the outer catch ends the loop, and the later domains get no probe.
				final InetAddress[] address = InetAddress.getAllByName(PromoConfig.serverDomain[i]);
				final int index = i;
				// 第N个线程
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							long time = System.currentTimeMillis();
							// Only the first resolved address of each domain is probed.
							InetAddress addr = InetAddress.getByName(address[0].getHostAddress());
							if (addr.isReachable(5000)) {// 测试ip是否可以访问 5000毫秒
								if (connectedServer == null) {
									System.out.println("use server " + index + " with ip " + address[0].getHostAddress()
											+ " in " + (System.currentTimeMillis() - time));
									connectedServer = address[0].getHostAddress();
								}
							} else {
								System.out.println("server " + index + " can't reach in 5000mm");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Polls every 100 ms for up to 50 rounds, about 5 seconds, which matches the probe
		// timeout.
		int wait = 0;
		while (wait < 50) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (connectedServer != null) {
				return connectedServer;
			}
			wait++;
		}
		// 默认初始化
		return PromoConfig.serverIP;
	}

	// 请求服务器时间
	public String getCurrTime() {
		// Any failure leaves this default in place, and callers detect failure through that
		// default.
		String time = defaultServerCurrentTime;
		HttpURLConnection connection = null;
		try {
			connection = connect(PromoConfig.Url);
			connection.setConnectTimeout(1000 * 10);// 设置连接超时时间
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// Data
			out.writeShort(CMD_GET_TIME);
			out.flush();
			out.close();
			DataInputStream in = new DataInputStream(connection.getInputStream());
			// The reply is a single modified-UTF string with the server time.
			time = in.readUTF();
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return time;
	}

	// 请求得到图片
	public void getImage(String... imgnames) {// 参数是要通过http请求获取的图片文件名数组
		System.out.println("开始获取图片...");
		HttpURLConnection connection = null;
		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// Data
			int count = imgnames.length;
			// Request format: command, a short count, then one UTF name per image.
			out.writeShort(CMD_GET_IMG);

			out.writeShort(imgnames.length);
			for (int i = 0; i < imgnames.length; i++) {
				out.writeUTF(imgnames[i]);
			}
			out.flush();
			DataInputStream in = new DataInputStream(connection.getInputStream());
			String name;
			long size;
			FileHandle fh;
			DataOutputStream sfos;
			// Each reply record is a UTF name, a long size, and then size raw bytes. The loop
			// reads exactly as many records as names were sent.
			for (int k = 0; k < count; k++) {
				name = in.readUTF();
				size = in.readLong();
				// A rejected name still has its bytes read and discarded, so the next record's
				// header stays aligned in the stream. If the size is zero or negative, no bytes
				// are consumed and no file is written.
				if (size > 0 && !isInsideExternalRoot(name)) {
					System.err.println("invalid image name: " + name);
					for (long i = 0; i < size; i++) {
						in.read();
					}
				} else if (size > 0) {
					fh = Gdx.files.external(name);
					sfos = new DataOutputStream(fh.write(false));
					try {
						// Reads one byte at a time. A premature end of stream throws EOFException,
						// which is caught by the outer handler and stops the loop, so later images
						// are not processed.
						for (int i = 0; i < size; i++) {
							int b = in.read();
							if (b < 0) {
								throw new EOFException("image " + name + " ended early");
							}
							sfos.write(b);
						}
						sfos.flush();
					} finally {
						sfos.close();
					}
					// Each saved file is then padded to power-of-two size in place.
					rePaintPixmap(name);
				}
			}
			out.close();
			in.close();
			System.out.println("数据更新完毕....");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 返回当前系统时间，由服务器维护的时间
	public String getSysCurrentTime() {
		return serverCurrentTime;
	}

	/**
	 * Order matters. The chosen IP must be stored and the URL rebuilt before any request runs,
	 * because every request reads PromoConfig.Url. The time fetch then runs in the background.
	 */
	public void initServerIP() {
		PromoConfig.serverIP = _initServerIP();// 获取服务器ip
		PromoConfig.Url = PromoConfig.protocal + PromoConfig.serverIP + PromoConfig.serverPath;
		System.out.println("PromoConfig.Url=" + PromoConfig.Url);
		initServerTime(null);
	}

	/**
	 * The result goes to serverCurrentTime on a worker thread, so readers may see the default
	 * until that thread finishes. A null callback is allowed.
	 */
	public void initServerTime(final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				serverCurrentTime = getCurrTime();
				if (serverCurrentTime.equals(defaultServerCurrentTime)) {
					// This flag is set on failure; nothing in this class clears it.
					getServetTimeFailed = true;
					if (callback != null) {
						callback.callback(Callback.FAILED);
					}
				} else {
					if (callback != null) {
						callback.callback(Callback.SUCCESS);
					}
				}
				System.out.println("serverCurrentTime=" + serverCurrentTime);

			}
		}).start();
	}

	// 发送转化数据
	public void sendConvertInfo(int cmd, int pid, int sid) {

		HttpURLConnection connection = null;

		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeShort(CMD_REF_CONVERT);// commond

			// content

			out.writeInt(cmd);
			out.writeInt(pid);
			out.writeInt(sid);
			out.flush();
			out.close();
			DataInputStream in = new DataInputStream(connection.getInputStream());
			in.read();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 发送已安装游戏包名
	public void sendInstalledPkgData(String uuid, String[] installedpkgs) {// 参数是存放的uuid信息，以及关联的包名集合
		HttpURLConnection connection = null;
		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeShort(CMD_SEND_PKG_DATA);// commond

			// content
			out.writeUTF(uuid);
			// Payload: the uuid, an int count, then one UTF package name per entry. An empty array
			// sends a count of 0.
			out.writeInt(installedpkgs.length);
			for (int i = 0; i < installedpkgs.length; i++) {// 遍历包名列表
				out.writeUTF(installedpkgs[i]);
			}
			out.flush();
			out.close();
			DataInputStream in = new DataInputStream(connection.getInputStream());
			in.read();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 订单 反馈 ， unionid,uuid,packageName,timeMills
	public void sendOrderFeedback(String unionid, String uuid, String pkgName, long timeMills) {

		HttpURLConnection connection = null;

		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeShort(CMD_ORDER_FEEDBACK);// commond

			// content
			out.writeUTF(unionid);
			out.writeUTF(uuid);
			out.writeUTF(pkgName);
			out.writeLong(timeMills);
			out.flush();
			out.close();
			DataInputStream in = new DataInputStream(connection.getInputStream());
			in.read();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 请求服务器已有的archive
	public DataInputStream sendRequestArchive(String uuid) {
		// The reply is read completely into memory before the connection is closed, so the
		// returned stream stays readable after disconnect.
		DataInputStream in = null;
		HttpURLConnection connection = null;
		ByteArrayOutputStream out1 = new ByteArrayOutputStream();
		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeShort(CMD_GET_ARCHIVE);// commond

			// content
			PromotionSystem ps = PromotionSystem.getInstance();
			out.writeUTF(ps.handler.getPackageName());// 包名
			out.writeUTF(uuid);
			out.flush();
			out.close();
			in = new DataInputStream(connection.getInputStream());
			int length;
			byte[] bytes = new byte[128];
			// Copies the body in chunks of up to 128 bytes until read returns -1.
			while (true) {
				length = in.read(bytes, 0, bytes.length);
				if (length < 0) {
					break;
				}
				out1.write(bytes, 0, length);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		// This runs even after a failure and returns a stream over whatever bytes arrived,
		// possibly none. The result is never null, so readers should expect an EOF on an empty
		// reply.
		ByteArrayInputStream is = new ByteArrayInputStream(out1.toByteArray());
		in = new DataInputStream(is);
		return in;
	}

	// 发送默认 请求promolist
	public void sendRequestPromoList() {

		HttpURLConnection connection = null;

		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeShort(CMD_REQUEST_PROMOLIST);// commond

			// content
			out.writeInt(TYPE_CLIENT_OPTIMIZE);// int，客户端类型
			PromotionSystem ps = PromotionSystem.getInstance();
			out.writeUTF(ps.handler.getPackageName());// 包名
			out.flush();
			DataInputStream in = new DataInputStream(connection.getInputStream());

			// The response holds the game list followed by the promote data, so these two reads
			// must stay in this order.
			GameList.readNetStream(in);
			GamePromote.readNetStream(in);

			GameList.writGdxFileStream();
			GamePromote.writeGdxFileStream();

			GameList.sort();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		// This runs even if the request failed, picking image names from whatever data the two
		// lists hold. Each image is then fetched on its own background thread.
		String[] imgn = promoteData.pickPomoteData(GamePromote.datas, GameList.datas);

		for (int i = 0; i < imgn.length; i++) {
			getSingleImage(imgn[i]);
		}
	}

	// 上传服务器 archive
	public void sendUploadArchive(String uuid, byte[] data) {

		HttpURLConnection connection = null;
		try {
			connection = connect(PromoConfig.Url);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeShort(CMD_SEND_ARCHIVE);// commond

			// content
			PromotionSystem ps = PromotionSystem.getInstance();
			out.writeUTF(ps.handler.getPackageName());// 包名
			out.writeUTF(uuid);
			// The archive bytes follow the uuid without a length prefix, so they run to the end of
			// the request body.
			out.write(data);

			out.flush();
			out.close();
			// Opening the input stream waits for the server's reply, which completes the upload;
			// the reply body is not read.
			DataInputStream in = new DataInputStream(connection.getInputStream());
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
