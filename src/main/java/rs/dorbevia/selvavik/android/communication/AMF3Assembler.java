/*
 * Turns messages to and from AMF3 bytes with the flex serialization library. Each direction builds
 * a fresh SerializationContext per call through newContext, which also installs it for the current
 * thread. Both directions swallow every exception and return null, so callers see null for any
 * failure. The static block registers FieldProxy for all objects once, when the class loads, so
 * every later call uses its cached property lists.
 */
package rs.dorbevia.selvavik.android.communication;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import flex.messaging.io.BeanProxy;
import flex.messaging.io.PropertyProxyRegistry;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;
import flex.messaging.validators.ClassDeserializationValidator;
import rs.selvavik.communication.message.Message;

/**
 * Codes one message as one AMF3 typed object named by its class, so it decodes as the same class.
 * Public fields (inherited ones too) and getter/setter pairs travel; static fields don't.
 */
public class AMF3Assembler implements MessageAssambler {

	static {
		// Every object that isn't a string, number, date, collection, array or map goes through
		// FieldProxy.
		PropertyProxyRegistry.getRegistry().register(Object.class, new FieldProxy());
	}

	@Override
	public byte[] codeMessage(Object mall) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// A new output per call starts with empty AMF3 reference tables, so each message
			// decodes on its own.
			Amf3Output out = new Amf3Output(newContext());
			out.setOutputStream(bytes);
			out.writeObject(mall);
			// Flushed before toByteArray so buffered bytes reach the array.
			out.flush();
			return bytes.toByteArray();
		} catch (Exception e) {
			// Any serialization error yields null instead of an exception.
			return null;
		}
	}

	/**
	 * Returns null when the bytes don't hold a message.
	 */
	@Override
	public Object decodeMessage(byte[] bytBff) {
		try {
			Amf3Input in = new Amf3Input(newContext());
			in.setInputStream(new ByteArrayInputStream(bytBff));
			Object message = in.readObject();
			// A value that decodes but isn't a Message, such as a plain string, also becomes null.
			return message instanceof Message ? message : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Amf3Input checks every class it creates against the validator of the calling thread's
	 * context, so the context is set on each call (reader and writer run on their own threads).
	 */
	private static SerializationContext newContext() {
		ClassDeserializationValidator validator = new ClassDeserializationValidator();
		// Only classes under rs.selvavik, plus ReentrantLock, are allowed to be created while
		// decoding; any other class is refused.
		validator.addAllowClassPattern("rs\\.selvavik\\..*");
		// PlayerInfo.editMutex travels as an empty object and comes back as a new lock.
		validator.addAllowClassPattern("java\\.util\\.concurrent\\.locks\\.ReentrantLock");
		SerializationContext context = new SerializationContext();
		context.setDeserializationValidator(validator);
		SerializationContext.setSerializationContext(context);
		return context;
	}

	/**
	 * The properties of an object are its public instance fields, inherited ones included, then
	 * its getter/setter pairs that no such field is named after. BeanProxy alone would let a
	 * setter without a matching getter (PlayerInfo.setPlayedGameResults) hide the public field.
	 */
	private static class FieldProxy extends BeanProxy {

		/**
		 * Cache per class, shared by the reader and writer threads, so reflection runs once per
		 * class. Two threads may build the same entry at once; the later put wins with equal
		 * content.
		 */
		private static final Map<Class<?>, Map<String, BeanProperty>> properties = new ConcurrentHashMap<Class<?>, Map<String, BeanProperty>>();

		@Override
		protected Map<String, BeanProperty> getBeanProperties(Object instance) {
			Class<?> type = instance.getClass();
			Map<String, BeanProperty> result = properties.get(type);
			if (result != null)
				return result;

			result = new HashMap<String, BeanProperty>();
			// getFields returns only public fields, declared and inherited.
			for (Field field : type.getFields())
				if (!Modifier.isStatic(field.getModifiers()))
					result.put(field.getName(), new BeanProperty(field.getName(), field.getType(), null, null, field) { });
			try {
				// Fields go in first and containsKey skips bean properties of the same name, so a
				// field always wins. Only pairs with both a getter and a setter are added.
				// Example: a class with a public score field and getScore/setScore keeps the field
				// entry.
				for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors())
					if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !result.containsKey(pd.getName()))
						result.put(pd.getName(), new BeanProperty(pd.getName(), pd.getPropertyType(), pd.getReadMethod(), pd.getWriteMethod(), null) { });
			} catch (IntrospectionException e) {
				// only the fields travel
			}
			properties.put(type, result);
			return result;
		}
	}
}
