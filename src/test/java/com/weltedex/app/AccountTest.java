/*
 * Drives the account screens through Robolectric against the stub server: login with a wrong and a
 * right password, registration, password recovery, changing the bound mobile, and changing the
 * password. Each test makes a fresh account with newAccount. It then checks the toasts, which
 * screens finish, and that the new credentials log in through the real login screen.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltedex.app.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in, register, recover the password, change the bound mobile and the password. */
public class AccountTest extends ShopTestCase {

	/**
	 * Fills in and submits the real login screen, then waits for the request's loading dialog to
	 * close. Callers read the toast, or the started activity, afterwards.
	 */
	private LoginActivity loginAs(String mobile, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		click(login, R.id.login_btn);
		waitLoaded();
		return login;
	}

	/** Asks for a code for the mobile and types the one that the server's SMS stand-in made. */
	private static void typeSmsCode(Activity screen, String mobile) {
		type(screen, R.id.tel, mobile);
		click(screen, R.id.vercode);
		waitLoaded();
		type(screen, R.id.vercode_edt, server.lastCode(mobile));
	}

	@Test
	public void logIn() throws Exception {
		String mobile = newAccount("pw1");
		// A wrong password must leave the user on the login screen, with the server's message
		// shown as a toast.
		loginAs(mobile, "wrong");
		assertEquals("密码错误", toast());

		LoginActivity login = loginAs(mobile, "pw1");
		next(login, MainActivity.class);
		assertEquals(mobile, Common.user.getMobile());
		assertTrue(login.isFinishing());
		// After a good login, the "password" key must be absent from the "myapp" preferences.
		assertFalse(login.getSharedPreferences("myapp", 0).contains("password"));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		click(register, R.id.vercode);
		assertEquals("手机号码不能为空", toast());

		String mobile = newMobile();
		typeSmsCode(register, mobile);
		assertEquals("验证码已发送到您的手机", toast());
		// While the countdown runs, the code button is disabled and its label ends in 秒.
		assertFalse(register.findViewById(R.id.vercode).isEnabled());
		waitFor(() -> text(register.getWindow().getDecorView(), R.id.vercode).endsWith("秒"));
		type(register, R.id.password, "secret");
		click(register, R.id.register_btn);
		waitLoaded();
		assertEquals("注册成功，请先登录", toast());
		assertTrue(register.isFinishing());
		next(loginAs(mobile, "secret"), MainActivity.class);
	}

	@Test
	public void recoverPasswordThenLogIn() throws Exception {
		String mobile = newAccount("old");
		FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
		typeSmsCode(find, mobile);
		type(find, R.id.password, "new");
		click(find, R.id.register_btn);
		waitLoaded();
		assertEquals("找回密码成功，请先登录", toast());
		next(loginAs(mobile, "new"), MainActivity.class);
	}

	@Test
	public void changeBoundMobile() throws Exception {
		String mobile = newAccount("pw");
		// Sets Common.user directly through LoginThread instead of the login screen, because only
		// the binding screen is under test.
		login(mobile, "pw");
		BindingTelActivity binding = Robolectric.setupActivity(BindingTelActivity.class);
		String newMobile = newMobile();
		typeSmsCode(binding, newMobile);
		click(binding, R.id.register_btn);
		waitLoaded();
		assertEquals("更换成功", toast());
		assertTrue(binding.isFinishing());
		next(loginAs(newMobile, "pw"), MainActivity.class);
	}

	@Test
	public void changePassword() throws Exception {
		String mobile = newAccount("pw");
		login(mobile, "pw");
		// The main screen is opened first so the test can later check that a password change also
		// finishes it.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitLoaded();
		UpdatePwdActivity update = Robolectric.setupActivity(UpdatePwdActivity.class);
		type(update, R.id.old_pwd, "nope");
		type(update, R.id.new_pwd, "pw2");
		type(update, R.id.re_new_pwd, "pw2");
		click(update, R.id.make_sure_btn);
		waitLoaded();
		assertEquals("原密码错误", toast());

		type(update, R.id.old_pwd, "pw");
		click(update, R.id.make_sure_btn);
		waitLoaded();
		assertEquals("修改密码成功，请重新登录", toast());
		// A successful password change clears the logged-in user and sends the app back to
		// LoginActivity.
		assertNull(Common.user);
		assertTrue(main.isFinishing());
		assertTrue(update.isFinishing());
		next(update, LoginActivity.class);
		next(loginAs(mobile, "pw2"), MainActivity.class);
	}
}
