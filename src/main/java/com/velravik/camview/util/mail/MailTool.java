/*
 * Builds a crash-report mail whose subject carries the send time and whose body is the given text,
 * then hands it to MultiMailsender. The method returns that sender's success flag unchanged.
 */
package com.velravik.camview.util.mail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发送邮件的工具类
 */
public class MailTool {
	/**发送崩溃报告邮件
	 * @param msg 邮件正文内容
	 * @return 是否发送成功
	 */
	public static boolean sendEmail(String msg){
		// The pattern gives year-month-day, an underscore, then hours:minutes:seconds in the
		// device's default time zone, so reports sent in the same second share a subject.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
		// The system properties mailtool.host and mailtool.port point the report at another server.
		mailInfo.setMailServerHost(System.getProperty("mailtool.host", "smtp.126.com"));
		mailInfo.setMailServerPort(System.getProperty("mailtool.port", "25"));
		mailInfo.setValidate(true);
		mailInfo.setUserName("crashreport@mail.example");
		mailInfo.setPassword("YOUR_MAIL_PASSWORD");
		mailInfo.setFromAddress("crashreport@mail.example");
		
		mailInfo.setToAddress("crashreport@mail.example");

		mailInfo.setSubject("Sample Android Mobile Crash Reported " + formatter.format(new Date()));
		mailInfo.setContent(msg);
		MultiMailsender sms = new MultiMailsender();
		// There is no retry here, and whatever sendTextMail reports is the caller's only signal.
		return sms.sendTextMail(mailInfo);
	}
}
