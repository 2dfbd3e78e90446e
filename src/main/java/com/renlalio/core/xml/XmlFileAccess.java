/*
 * Loads and saves model objects as XML through one shared instance whose reader and writer are set
 * by getInstance or getDefault. When the system version id is at or above the JAXB threshold,
 * reading uses a JAXB engine built once over the model packages; otherwise it uses a Castor engine
 * built from a mapping resource and cached per path. Saving always uses JAXB. Files are plain XML
 * or deflated behind an optional header. In Castor reads, unmapped elements resolve to
 * UnknownElement and wrapped field handlers log them and store null. Errors are logged and
 * returned as null or false.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.system.AdcSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import lombok.SneakyThrows;

import org.castor.xml.AbstractInternalContext;
import org.exolab.castor.mapping.AbstractFieldHandler;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.loader.FieldDescriptorImpl;
import org.exolab.castor.xml.Introspector;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorResolverImpl;
import org.exolab.castor.xml.util.resolvers.CastorXMLStrategy;
import org.xml.sax.InputSource;

import unnamed.ErrorLogger;
import unnamed.IconLoader;
import unnamed.FirmwareVersion;
import unnamed.XmlEncoding;

public class XmlFileAccess {
	/**
	 * A backend of this class: JAXB, or Castor for files older than the JAXB format
	 */
	interface XmlBackend {}
	/**
	 * Reading side of a backend; setContext and getContext carry the XML name of the last unmapped
	 * element so the Castor field handlers can report it.
	 */
	interface XmlEngine extends XmlBackend {
		Object unmarshal(InputStream stream) throws JAXBException;
		<T,C extends List<T>> C unmarshalList(InputStream stream, Supplier<C> construct, Class<T> entryType) throws ClassNotFoundException, IllegalAccessException, InstantiationException, JAXBException;
		abstract void setContext(String context);
		abstract String getContext();
	}
	interface XmlWriter extends XmlBackend {
		void marshal(Object object, OutputStream stream) throws JAXBException;
	}
	/**
	 * Castor engines keyed by mapping resource path, so each mapping is parsed once; a path whose
	 * engine throws during construction gets no entry and is retried on the next request.
	 */
	private static final HashMap<String,XmlEngine> engineCache = new HashMap<>();
	private static final JaxbEngine jaxbEngine = new JaxbEngine();
	/**
	 * The single object every factory method returns; its engine, writer, lastError and quiet
	 * fields are shared by all callers, so a later getInstance or getDefault call changes the
	 * backend seen through references obtained earlier.
	 */
	private static final XmlFileAccess instance = new XmlFileAccess();
	/**
	 * Built once in the static block; if creating the JAXB context fails, both stay null after the
	 * exception is logged, and JAXB reads and writes then throw, which the load and save methods
	 * catch and log.
	 */
	private static final Marshaller jaxbMarshaller;
	private static final Unmarshaller jaxbUnmarshaller;
	private static boolean debugValidation = false;
	static
	{
		Marshaller marshaller = null;
		Unmarshaller unmarshaller = null;
		try {
			// One context covers all listed model packages, so any root element from them can be
			// read and any of their objects written without naming a class.
			JAXBContext context = JAXBContext.newInstance(
					"com.renlalio.common.model.tag"
					+ ":com.renlalio.common.model.plc"
					+ ":com.renlalio.common.model.plc.gs4"
					+ ":com.renlalio.common.model.plc.gs20"
					+ ":com.renlalio.common.model.plc.hsio"
					+ ":com.renlalio.common.model.plc.p1"
					+ ":com.renlalio.common.model.plc.p2"
					+ ":com.renlalio.common.model.plc.px"
					+ ":com.renlalio.common.model.plc.amc"
					+ ":com.renlalio.common.model.plc.hmi"
					+ ":com.renlalio.common.model.rll"
					+ ":com.renlalio.common.model.instruction"
					+ ":com.renlalio.common.model.logger"
					+ ":com.renlalio.common.model.security"
					+ ":com.renlalio.common.model.ftp"
					+ ":com.renlalio.common.model.project"
					+ ":com.renlalio.common.model"
					+ ":com.renlalio.common.model.monitor"
					+ ":com.renlalio.common.model.structures"
					+ ":com.renlalio.common.model.hmi"
					+ ":com.renlalio.common.model.alarms"
					);
			marshaller = context.createMarshaller();
			// JAXB output uses the shared XmlEncoding.ENCODING, while the Castor marshal path sets
			// ISO-8859-1.
			marshaller.setProperty(Marshaller.JAXB_ENCODING, XmlEncoding.ENCODING);
			unmarshaller = context.createUnmarshaller();
			if (debugValidation) {
				ValidationEventHandler handler = new ValidationEventHandler() {
					public boolean handleEvent(ValidationEvent event) {
						Throwable e = event.getLinkedException();
						if (e instanceof InvocationTargetException)
							e = e.getCause();
						// Keeps the cause behind reflective wrapping for getLastError; returning
						// false stops the current marshal or unmarshal at the first event.
						instance.lastError = e;
						return false;
					}
				};
				marshaller.setEventHandler(handler);
				unmarshaller.setEventHandler(handler);
			}
		} catch (JAXBException e) {
			ErrorLogger.log(e);
		}
		jaxbMarshaller = marshaller;
		jaxbUnmarshaller = unmarshaller;
	}
	/**
	 * Resolved once from AdcSystem when this class is first loaded; later changes in AdcSystem do
	 * not alter these values.
	 */
	public static final String systemPath1 = AdcSystem.getSystemPath1();
	public static final String systemPath2 = AdcSystem.getSystemPath2();
	public static final String systemPath3 = AdcSystem.getSystemPath3();
	public static final String systemPath4 = AdcSystem.getSystemPath4();
	public static final String systemPath5 = AdcSystem.getSystemPath5();
	public static final String systemPath6 = AdcSystem.getSystemPath6();
	public static final String systemPath7 = AdcSystem.getSystemPath7();
	public static final String systemPath8 = AdcSystem.getSystemPath8();
	public static final String systemPath9 = AdcSystem.getSystemPath9();
	public static final String systemPath10 = AdcSystem.getSystemPath10();
	/**
	 * Backend used by every load method; set by getInstance or getDefault, one of which must run
	 * before loading.
	 */
	private XmlEngine engine;
	/**
	 * Backend used by the save methods; both factory methods set it to the JAXB engine.
	 */
	private XmlWriter writer;
	/**
	 * Written by the validation handler and cleared to null by each factory method.
	 */
	private Throwable lastError;
	/**
	 * Once set by loadFileQuietly it stays in force for later loads on the shared instance,
	 * suppressing their error logging too, until another loadFileQuietly call changes it.
	 */
	private boolean quiet = false;
	
	public static XmlFileAccess getInstance(final String path) {
		// newer versions read with JAXB, older ones with the Castor mapping given by path
		AdcVersionId version = AdcSystem.getVersionId();
		// Lazily builds the Castor engine for this mapping path; a construction exception is
		// logged and leaves the cache without an entry, so the lambda returns null.
		Supplier<XmlEngine> getEngine = () -> {
			if (!engineCache.containsKey(path)) {
				try {
					engineCache.put(path, instance.new CastorEngine(path));
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
			return engineCache.get(path);
		};
		// When AdcSystem has no version id, the Castor engine is chosen.
		instance.engine = version != null && version.compareTo(FirmwareVersion.JAXB_VERSION) >= 0? jaxbEngine : getEngine.get();
		instance.writer = jaxbEngine;
		instance.lastError = null;
		// Null tells the caller that no reader could be built for this mapping; the shared
		// instance has still been modified.
		return (instance.engine == null || instance.writer == null)? null : instance;
	}
	
	//returns instance with default (JAXB-based) XML engine
	public static XmlFileAccess getDefault() {
		instance.engine = jaxbEngine;
		instance.writer = jaxbEngine;
		instance.lastError = null;
		return instance;
	}
	
	private XmlFileAccess() {}
	
	public Throwable getLastError() {
		return lastError;
	}

	public Object loadFile(String path) {
		return loadFileWithHeader(path, null);
	}
	
	/**
	 * Sets the shared quiet flag before loading; true suppresses error logging on failure, and the
	 * result is still null.
	 */
	public Object loadFileQuietly(String path, boolean quiet) {
		this.quiet = quiet;
		return loadFileWithHeader(path, null);
	}
	
	/**
	 * With a header, the file is first checked for those exact leading bytes and, if they match,
	 * the rest is inflated; otherwise, or with a null header, the file is reopened and read from
	 * its start as plain XML. For example, a file saved by saveFileWithHeader with header H starts
	 * with H followed by deflated XML, so the first branch reads it.
	 */
	public Object loadFileWithHeader(String path, byte[] header) {
		try {
			try (
				FileInputStream in = new FileInputStream(path)
			) {
				if (header != null) {
					byte[] test = new byte[header.length];
					in.read(test);
					// The stream is already past the header here, so readStream sees only the
					// deflated body.
					if (Arrays.equals(test, header))
						return readStream(in,true);
				}
			}
			// A fresh stream is needed because the first one has been closed and may already have
			// consumed header bytes.
			try (
				FileInputStream in = new FileInputStream(path)
			){
				return readStream(in,false);
			}
		} catch(Exception e) {
			if (!quiet)
				ErrorLogger.log(e);
		}
		return null;
	}
	
	/**
	 * Input that does not begin with the six bytes of "<?xml " is taken as deflated. Input shorter
	 * than six bytes is zero-padded by copyOf, so it never matches and is inflated. Failures
	 * return null without logging.
	 */
	public Object loadFromBytes(byte[] input) {
		if (input == null || input.length == 0)
			return null;
		byte[] test = "<?xml ".getBytes();
		byte[] header = Arrays.copyOf(input, test.length);
		try {
			return readStream(new ByteArrayInputStream(input), !Arrays.equals(header, test));
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Closing the wrapper streams also closes the caller's stream; compress makes the input pass
	 * through an inflater before it reaches the engine.
	 */
	private Object readStream(InputStream in, boolean compress) throws IOException, JAXBException {
		try (
			InputStream es = compress? new InflaterInputStream(in) : in;
			BufferedInputStream stream = new BufferedInputStream(es)
		) {
			return engine.unmarshal(stream);
		}
	}
	
	/**
	 * Reads a file whose root is a list and copies each entry into the collection from construct;
	 * an entry not of entryType causes ClassCastException, which is logged and yields null.
	 */
	public <T,C extends List<T>> C loadList(String path, Supplier<C> construct, Class<T> entryType) {
		try {
			try (
				FileInputStream in = new FileInputStream(path);
				BufferedInputStream stream = new BufferedInputStream(in)
			) {
				return engine.unmarshalList(stream, construct, entryType);
			}
		} catch(Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public boolean saveFile(Object master, String path) {
		return saveFile(master, path, false);
	}
	
	/**
	 * Compression is signalled by an empty header: no header bytes are written, but the body is
	 * deflated.
	 */
	public boolean saveFile(Object master, String path, boolean compress) {
		return saveFileWithHeader(master, path, compress? new byte[]{} : null);
	}

	/**
	 * A non-null header, even an empty one, is written uncompressed and switches the body to
	 * deflate; null writes plain XML. Any failure is logged and returns false.
	 */
	public boolean saveFileWithHeader(Object master, String path, byte[] header) {
		try {
			try (
				FileOutputStream fout = new FileOutputStream(path)
			) {
				if (header != null)
					fout.write(header);
				// Closing the buffered stream flushes it and finishes the deflate stream before
				// the outer try closes the file, so the compressed data is complete; an error
				// while closing still reaches the catch and yields false.
				try (
					OutputStream s = (header != null)? new DeflaterOutputStream(fout) : fout;	
					BufferedOutputStream out = new BufferedOutputStream(s)					
				) {
					writer.marshal(master, out);
					return true;
				}
			}
		} catch(Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	//JAXB backend
	static class JaxbEngine implements XmlEngine, XmlWriter
	{
		@Override
		public Object unmarshal(InputStream stream) throws JAXBException {
			return jaxbUnmarshaller.unmarshal(stream);
		}

		@Override
		public <T,C extends List<T>> C unmarshalList(InputStream stream, Supplier<C> construct, Class<T> entryType) throws ClassNotFoundException, IllegalAccessException, InstantiationException, JAXBException {
			// The root element is unmarshalled, then the adapter turns a collection wrapper into
			// the collection it describes; a root that does not convert to a List fails with
			// ClassCastException.
			CollectionMapAdapter adapter = new CollectionMapAdapter();
			C result = construct.get();
			((List<?>)adapter.unmarshal(jaxbUnmarshaller.unmarshal(stream))).forEach(o -> result.add(entryType.cast(o)));
			return result;
		}

		@Override
		public void marshal(Object master, OutputStream stream) throws JAXBException {
			jaxbMarshaller.marshal(master, stream);
		}

		@Override
		public void setContext(String context) {}

		@Override
		public String getContext() {
			return null;
		}
	}
	
	//compatibility Castor backend
	class CastorEngine extends AbstractInternalContext implements XmlEngine, XmlWriter
	{
		/**
		 * XML name of the most recent element with no mapping, set through CastorClassResolver and
		 * read by WrappingFieldHandler.
		 */
		private String context;
		private org.exolab.castor.xml.Unmarshaller castorUnmarshaller;
		private org.exolab.castor.xml.Marshaller castorMarshaller;

		/**
		 * Reads the mapping from a resource found through IconLoader and builds this object as its
		 * own Castor context: introspector and class resolver both point back to it, and
		 * UnknownElement is registered so unmapped names can fall back to it. An IOException is
		 * logged and leaves the unmarshaller unset, though the engine is still returned and
		 * cached; a mapping or resolver error is thrown to getInstance, which logs it.
		 */
		@SneakyThrows
		CastorEngine(String path) {
			Mapping mapping = new Mapping();
			try (
				InputStream mapStream = IconLoader.getResourceStream(path);
				InputStreamReader mapReader = new InputStreamReader(mapStream);
				BufferedReader buffer = new BufferedReader(mapReader);
			) {
				mapping.loadMapping(new InputSource(buffer));
				setResolverStrategy(new CastorXMLStrategy());
				Introspector introspector = new Introspector();
				introspector.setInternalContext(this);
				setIntrospector(introspector);
				CastorClassResolver xmlClassResolver = new CastorClassResolver();
				xmlClassResolver.setInternalContext(this);
				xmlClassResolver.addClass(UnknownElement.class);
				setXMLClassDescriptorResolver(xmlClassResolver);
				addMapping(mapping);
				// Every mapped field whose handler is an AbstractFieldHandler gets it wrapped, so
				// setValue can turn an UnknownElement into null and log it; handlers of other
				// kinds are left as they are.
				Iterator<?> descriptors = xmlClassResolver.getMappingLoader().getDescriptors().iterator();
				while (descriptors.hasNext()) {
					for (FieldDescriptor field : ((ClassDescriptor) descriptors.next()).getFields()) {
						FieldHandler handler = field.getHandler();
						if ((field instanceof FieldDescriptorImpl) && (handler instanceof AbstractFieldHandler)) {
							FieldDescriptorImpl impl = (FieldDescriptorImpl) field;
							AbstractFieldHandler abstractHandler = (AbstractFieldHandler) handler;
							impl.setHandler(new WrappingFieldHandler(abstractHandler));
						}
					}
				}
				castorUnmarshaller = new org.exolab.castor.xml.Unmarshaller(this);
				castorUnmarshaller.setValidation(false);
				// With validation off and extra attributes and elements ignored, files holding
				// content outside the mapping still load.
				castorUnmarshaller.setIgnoreExtraAttributes(true);
				castorUnmarshaller.setIgnoreExtraElements(true);
				castorUnmarshaller.setWhitespacePreserve(true);
			} catch(IOException e) {
				ErrorLogger.log(ErrorLogger.ERROR, "Cannot load " + path);
				ErrorLogger.log(e);
			}
		}

		@Override
		@SneakyThrows
		public Object unmarshal(InputStream stream) {
			// The unmarshaller is reused, so the class set by an earlier unmarshalList call is
			// cleared and the root class is chosen from the element name.
			castorUnmarshaller.setClass(null);
			return castorUnmarshaller.unmarshal(new InputSource(stream));
		}

		@Override
		@SneakyThrows
		public <T,C extends List<T>> C unmarshalList(InputStream stream, Supplier<C> construct, Class<T> entryType) {
			C result = construct.get();
			// Forces the root element to be read as the caller's list type; entries not of
			// entryType throw ClassCastException.
			castorUnmarshaller.setClass(result.getClass());
			((List<?>) castorUnmarshaller.unmarshal(new InputSource(stream))).forEach(o -> result.add(entryType.cast(o)));
			return result;
		}
		
		@Override
		@SneakyThrows
		public void marshal(Object master, OutputStream stream) {
			// Created on first use and reused afterwards.
			if (castorMarshaller == null) {
				castorMarshaller = new org.exolab.castor.xml.Marshaller(this);
				castorMarshaller.setValidation(false);
			}
			//on failure the marshaller is dropped so the next call creates a new one
			try {
				// Closing the writer also closes the given stream.
				try (
					OutputStreamWriter writer = new OutputStreamWriter(stream);
				){
					castorMarshaller.setWriter(writer);
					castorMarshaller.setEncoding("ISO-8859-1");
					castorMarshaller.marshal(master);
				}
			} catch (Exception e) {
				castorMarshaller = null;
				throw e;
			}
		}

		@Override
		public void setContext(String context) {
			this.context = context;
		}

		@Override
		public String getContext() {
			return context;
		}
	}
	
	class CastorClassResolver extends XMLClassDescriptorResolverImpl
	{
		/**
		 * When the name has no mapping, stores the name as context on the current engine and falls
		 * back to UnknownElement's descriptor, so reading continues and the field handler can name
		 * the element; if that lookup also throws, null is returned.
		 */
		@Override
		public XMLClassDescriptor resolveByXMLName(String name, String namespace, ClassLoader loader) {
			XMLClassDescriptor descriptor = super.resolveByXMLName(name, namespace, loader);
			if (descriptor == null) {
				engine.setContext(name);
				try {
					descriptor = (XMLClassDescriptor) super.resolve(UnknownElement.class);
				} catch(Exception e) {}
			}
			return descriptor;
		}
	}
	
	class WrappingFieldHandler extends AbstractFieldHandler
	{
		private AbstractFieldHandler wrappedHandler;
		
		WrappingFieldHandler(AbstractFieldHandler handler) {
			this.wrappedHandler = handler;
		}

	    @Override
	    public Object getValue(Object object) {
	        return wrappedHandler.getValue(object);
	    }

	    @Override
	    public Object newInstance(Object parent) {
	        return wrappedHandler.newInstance(parent);
	    }

	    @Override
	    public Object newInstance(Object parent, Object[] args) {
	        return wrappedHandler.newInstance(parent, args);
	    }
	    
	    @Override
	    public void resetValue(Object object) {
	    	wrappedHandler.resetValue(object);
	    }

	    @Override
	    public void setValue(Object object, Object value) {
	    	// An UnknownElement reaching a field means the element had no mapping; it is logged
	    	// with the name stored by the resolver, and null is stored instead.
	    	if (value instanceof UnknownElement) {
	    		ErrorLogger.log(ErrorLogger.ERROR, "XML schema missing for element " + engine.getContext());
	    		value = null;
	    	}
	        wrappedHandler.setValue(object, value);
	    }
	}
	
	/**
	 * Type registered with the Castor resolver; its descriptor is what unmapped elements resolve
	 * to.
	 */
	public static class UnknownElement {}
}
