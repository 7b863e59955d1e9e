package com.peldenex.oneschoolteacher.util;

import com.peldenex.oneschoolteacher.TestServer;
import com.peldenex.oneschoolteacher.login.APILogin;
import com.peldenex.oneschoolteacher.login.User;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Test
    public void theTokenOfALoginOpensTheAccountAndAWrongPasswordIsRefused() throws Exception {
        TestServer.start();
        APILogin api = RetrofitClient.getClient().create(APILogin.class);

        Response<ResponseBody> login = api.login(new User("0901000001", "123456", false)).execute();
        String token = "Bearer " + new JSONObject(login.body().string()).getString("id_token");
        JSONObject account = new JSONObject(api.getUser(token).execute().body().string());
        assertEquals("0901000001", account.getString("login"));
        assertEquals("Nguyễn Thị Lan", account.getString("fullName"));

        assertEquals(401, api.login(new User("0901000001", "sai", false)).execute().code());
        assertEquals(401, api.getUser("Bearer khong-hop-le").execute().code());
    }
}
