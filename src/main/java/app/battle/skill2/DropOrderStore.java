/*
 * Keeps a persistent record of payment orders in one named libGDX Preferences store so they can be
 * handed to PayManager again later. saveDropOrder writes one entry per order id,
 * resubmitPendingOrders passes every stored entry to PayManager.handleNotify, and removeDropOrder
 * deletes an entry. Config.dropOrderEnabled gates saving and resubmitting but not removal or
 * loading.
 */
package app.battle.skill2;

import app.battle.Config;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;
import java.util.Map;

public class DropOrderStore
{
	/**
	 * Returns how many stored orders were handed on; entries stay in the store until
	 * removeDropOrder deletes them.
	 */
	public int resubmitPendingOrders()
	{
		if(!Config.dropOrderEnabled)
		{
			return 0;
		}
		Map<String, ?> dropOrders = loadDropOrders();
		int size = dropOrders.size();
		for (Map.Entry<String, ?> orderInfo : dropOrders.entrySet())
		{
			String orderId = orderInfo.getKey();
			// The value is the Base64 text written by saveDropOrder, passed on without decoding.
			String data = (String)orderInfo.getValue();

			System.out.println("found drop order orderId=" + orderId + " data=" + data);

			PayManager payManager = ServiceLocator.get().getInstance(PayManager.class);
			payManager.handleNotify(orderId, data);
		}
		return size;
	}

	public void removeDropOrder(String orderId)
	{
		Preferences pref = Gdx.app.getPreferences("dragon-droporder");
		pref.remove(orderId);
		pref.flush();
	}

	public void saveDropOrder(String orderId, String signData, String sign, String identify, int payType)
	{
		if(!Config.dropOrderEnabled)
		{
			return;
		}
		Preferences pref = Gdx.app.getPreferences("dragon-droporder");
		// An existing id is left untouched, so the first save for an order wins.
		if(!pref.contains(orderId))
		{
			StringWriter writer = new StringWriter();

			Json json = new Json(JsonWriter.OutputType.json);
			json.setWriter(writer);
			json.writeObjectStart();
			json.writeValue("identify",identify);
			json.writeValue("sign",sign);
			json.writeValue("signData",signData);
			json.writeValue("payType",payType);
			json.writeObjectEnd();

			String t = Base64Coder.encodeString(writer.toString());
			pref.putString(orderId,t);
			pref.flush();
		}
	}

	public Map<String, ?> loadDropOrders()
	{
		Preferences pref = Gdx.app.getPreferences("dragon-droporder");
		return pref.get();
	}
}
