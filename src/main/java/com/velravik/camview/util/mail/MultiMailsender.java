/*
 * Builds SMTP properties from a MultiMailSenderInfo and opens a new Session, with a password
 * authenticator only when validation is on. It then sends one text message to a single recipient
 * and reports success as a boolean instead of throwing. Callers fill the info through its setters,
 * and the outer class reads its private fields directly.
 */
package com.velravik.camview.util.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送邮件: sends a plain text mail over SMTP.
 */
public class MultiMailsender {

	/** @return whether the server took the mail */
	public boolean sendTextMail(final MultiMailSenderInfo info) {
		Properties props = new Properties();
		props.put("mail.smtp.host", info.mailServerHost);
		props.put("mail.smtp.port", info.mailServerPort);
		// Sent as "true" or "false", matching whether an authenticator is supplied below.
		props.put("mail.smtp.auth", String.valueOf(info.validate));
		// Both timeouts are in milliseconds, so an unreachable server fails the send after about
		// ten seconds instead of blocking.
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		Authenticator authenticator = null;
		if (info.validate) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(info.userName, info.password);
				}
			};
		}
		try {
			// Session.getInstance makes a new session on each call, so settings from one send do
			// not carry into the next.
			Message mail = new MimeMessage(Session.getInstance(props, authenticator));
			mail.setFrom(new InternetAddress(info.fromAddress));
			mail.setRecipient(Message.RecipientType.TO, new InternetAddress(info.toAddress));
			mail.setSubject(info.subject);
			mail.setSentDate(new Date());
			mail.setText(info.content);
			Transport.send(mail);
			return true;
		} catch (Exception e) {
			// Any failure, from a bad address to a refused connection or a rejected login, returns
			// false after printing the trace; UtilTest relies on this when no server is up.
			e.printStackTrace();
			return false;
		}
	}

	public static class MultiMailSenderInfo {
		private String mailServerHost;
		private String mailServerPort;
		private boolean validate;
		private String userName;
		private String password;
		private String fromAddress;
		private String toAddress;
		private String subject;
		private String content;

		public void setMailServerHost(String mailServerHost) { this.mailServerHost = mailServerHost; }
		public void setMailServerPort(String mailServerPort) { this.mailServerPort = mailServerPort; }
		public void setValidate(boolean validate) { this.validate = validate; }
		public void setUserName(String userName) { this.userName = userName; }
		public void setPassword(String password) { this.password = password; }
		public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
		public void setToAddress(String toAddress) { this.toAddress = toAddress; }
		public void setSubject(String subject) { this.subject = subject; }
		public void setContent(String content) { this.content = content; }
	}
}
