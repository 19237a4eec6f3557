package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.model.Result;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

/** The API root joined to each call's path, and the two status conventions of the answers. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest extends ServerTestBase {

	private byte[] call(int menuId) {
		final byte[][] body = new byte[1][];
		FoodApi.getMenuInfoById(menuId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				body[0] = bytes;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
				body[0] = new byte[0];
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return body[0] != null;
			}
		});
		return body[0];
	}

	@Test
	public void answersReachTheRootSettingAndReadBothStatusKeys() throws Exception {
		Result found = Result.parse(new ByteArrayInputStream(call(101)));
		assertTrue(found.success());
		assertFalse(found.OK());

		Result missing = Result.parse(new ByteArrayInputStream(call(999999)));
		assertFalse(missing.success());
		assertFalse(missing.getErrorMessage().isEmpty());

		// the "error" key: 0 is success, read by the callers that check OK()
		Result byError = new Result();
		byError.setErrorCode(post("Api_Restaurant/getMenuById/", "menu_id", "101").getInt("error"));
		assertTrue(byError.OK());

		ApiHttpClient.API_URL = "http://127.0.0.1:" + server.port() + "/nothing/";
		assertEquals(0, call(101).length);
	}
}
