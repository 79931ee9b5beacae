/*
 * Parses the gzip-compressed catalog XML asset "xmldata" with a pull parser and writes categories,
 * objects and their media in one requested language into SQLite. A LinkedList acts as a stack of
 * open elements: start tags push a Category, Item or Media and fill the top of the stack; the
 * matching end tag pops it, inserts it, and passes it to download. download queues media caching
 * and KML itinerary parsing on a five-thread pool. generate then waits for that pool while driving
 * the splash progress bar. The language list must appear in the XML before any content.
 */
package com.fenlara.lib.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.fenlara.lib.SplashScreen;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.util.Tracking;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Tag and attribute names from the catalog XML; every comparison against them is case-insensitive.
 */
public class DbGenerator {
	private final static String TAG = "DbGenerator";
	
	private final static String OBJECT = "object";
	private final static String CATEGORY = "category";
	
	private final static String LANGCONTAINER = "languagesBackoffice";
	private final static String LANGITEM = "languageBackoffice";
	
	private final static String TITLE = "title";
	private final static String CAPTION = "caption";
	private final static String SUMMARY = "summary";
	private final static String DESCRIPTION = "content";
	
	private final static String MORE = "more";
	private final static String PRICE = "price";
	private final static String HOURS = "hours";
	private final static String LATITUDE = "latitude";
	private final static String LONGITUDE = "longitude";
	private final static String RATING = "rating";
	
	private final static String STREET = "street";
	private final static String CITY = "city";
	private final static String COUNTRY = "country";
	private final static String ZIPCODE = "zipcode";
	private final static String PHONE = "telephone";
	private final static String EMAIL = "email";
	private final static String URL = "url";
	
	private final static String AKEY = "key";
	private final static String APARENT = "parentKey";
	private final static String ALANG = "lang";
	private final static String AITEMTYPE = "type";
	private final static String ALISTTYPE = "listtype";
	
	private final static String AEXTENSION = "extension";
	private final static String ADURATION = "duration";
	private final static String ATHUMB = "thumb";
	private final static String ACTYPE = "contentType";
	
	private final static String ICON = "icon";
	private final static String BANNER = "banner";
	private final static String ICONFULL = "full";
	private final static String ICONSQUARE = "square";
	private final static String ICONMAP = "map";
	
	private static final String IMG_PNG = "png";
	private static final String IMG_JPG = "jpg";
	private static final String IMG_JPEG = "jpeg";
	
	/**
	 * Pixel sizes that sizeAwareUrl appends as an "=s<size>" suffix to density-aware image URLs.
	 */
	private static final int SIZE_IMAGEFULL = 640;
	private static final int SIZE_IMAGETHUMB = 150;
	private static final int SIZE_ICONFULL = 320;
	private static final int SIZE_ICONMAP = 72;
	private static final int SIZE_ICONSQUARE = 150;
	private static final int SIZE_BANNER = 320;
	
	private final static String MEDIA = "media";
	private final static String MEDIAFULL = "full";
	private final static String MEDIASQUARE = "square";
	private final static String IMAGES = "images";
	private final static String AUDIOS = "audios";
	private final static String VIDEOS = "videos";
	
	private final static String ITINERARY = "itinerary";
	private final static String RSS = "rss";
	
	private final static String SDATE = "startDate";
	private final static String EDATE = "endDate";
	private final static String EXPIRATIONDATE = "expirationDate";
	
	/**
	 * Kinds collected by download: images and audio are cached through AssetHelper, while KML is
	 * parsed into itineraries.
	 */
	private final static int TYPE_IMAGE = 1;
	private final static int TYPE_KML = 2;
	private final static int TYPE_AUDIO = 3;
	
	/**
	 * Size of the fixed pool that runs caching and KML parsing while the main parse goes on.
	 */
	private static final int IMAGES_NTHREDS = 5;
	
	
	
	/**
	 * Specialized XML parsing utility
	 * @param ctx Application Context
	 * @param lang Requested language
	 * @param db Database object
	 * @throws UnsupportedLanguageException throw Exception if language is not supported.
	 */
	public static void generate(Context ctx, String lang, final SQLiteDatabase db) throws UnsupportedLanguageException {
		// The start time lets the tracked duration cover both parsing and the wait for queued
		// downloads.
		Long startTime = System.currentTimeMillis();
		final SplashScreen splashScreen;
		
		// Progress is reported only when the caller is the splash screen itself.
		if (ctx instanceof SplashScreen) {
			splashScreen = (SplashScreen) ctx;
		} else {
			splashScreen = null;
		}
		
		InputStream is = null;
		AssetManager asset = ctx.getAssets();
		try {
			is = new GZIPInputStream(asset.open("xmldata"));
		} catch (IOException e) {
			Log.e(TAG, "Error uncompressing xml: "+e.getMessage());
		}
		
		// Stack of open Category, Item and Media elements. Its size at push time becomes an
		// object's depth, and getLast is the element that the child tags fill.
		LinkedList<Object> treecnode = new LinkedList<Object>();
		boolean debugMode = false;
		ThreadPoolExecutor caching = (ThreadPoolExecutor) Executors.newFixedThreadPool(IMAGES_NTHREDS);
		// URIs already queued for caching, so each image or audio URI is fetched once per run
		// across all objects; only this thread touches the set.
		Set<String> cached = new HashSet<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			
			int eventType = parser.getEventType();
			// Gives each category or object a 1-based position in document order.
			int itemcounter = 0;
			int loopcount = 0;
			// Set only inside an images, audios or videos list in the requested language; while it
			// is set, media tags push a Media.
			String currentmedia = null;
			boolean gotLanguage = false;
			// geticon and itinerary flag that the parser is inside an icon or itinerary element,
			// so their unnamed children are read as parts of it.
			boolean geticon = false;
			boolean itinerary = false;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				loopcount++;
				if (splashScreen != null) {
					// With the modulo, the splash screen updates on events 100, 200, 300 and so
					// on.
					if (loopcount % 100 == 0) {
						splashScreen.update();
					}
				}
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					Log.d(TAG,"Start Document");
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Until a languageBackoffice entry equals the requested language, every other
					// tag is skipped, so content placed before the list is lost.
					if (!gotLanguage) {
						if (name.equalsIgnoreCase(LANGITEM)) {
							// nextText leaves the parser on this element's end tag, so the END_TAG
							// case never sees an element read this way.
							String cLang = parser.nextText();
							Log.d(TAG, "Got lang: "+cLang+", requested: "+lang);
							if (cLang.equalsIgnoreCase(lang)) {
								gotLanguage = true;
							}
						}
						
					} else {
						if ((!name.equalsIgnoreCase(CATEGORY)) && (!name.equalsIgnoreCase(OBJECT))) {
							// The media's key comes from the item on top of the stack, whose
							// per-type counter is raised before the Media is pushed above it.
							if ((currentmedia != null) && (name.equalsIgnoreCase(MEDIA))) {
								Media media = new Media();
								media.type = currentmedia;
								Object cItem = treecnode.getLast();
								media.key = ((BaseItem) cItem).key;
								if (media.type.equals("image")) ((BaseItem) cItem).nimages++;
								if (media.type.equals("audio")) ((BaseItem) cItem).naudios++;
								if (media.type.equals("video")) ((BaseItem) cItem).nvideos++;
								treecnode.addLast(media);
								break;
							} else if (treecnode.size()>0) {
								// Tags with a lang attribute hold localized text and are kept only
								// for the requested language; tags without one hold
								// language-independent data.
								String cLang = parser.getAttributeValue(null, ALANG);
								Object cObj = treecnode.getLast();

								if ((cLang != null) && (cLang.equalsIgnoreCase(lang))) {
									// Because the list language is checked here, media lists in
									// other languages leave currentmedia null and their media tags
									// push nothing.
									if (name.equalsIgnoreCase(IMAGES)) {
										currentmedia = "image";
									} else if (name.equalsIgnoreCase(AUDIOS)) {
										currentmedia = "audio";
									} else if (name.equalsIgnoreCase(VIDEOS)) {
										currentmedia = "video";
									}
									if (cObj instanceof BaseItem) {
										BaseItem current = (BaseItem) cObj;
										if (name.equalsIgnoreCase(TITLE)) {
											current.title = parser.nextText();

										} else if (name.equalsIgnoreCase(SUMMARY)) {
											current.summary = parser.nextText();

										}
										if (cObj instanceof Category) {
											Category currentCat = (Category) current;
											if (name.equalsIgnoreCase(RSS)) {
												currentCat.url = parser.nextText();
											} else if (name.equalsIgnoreCase(DESCRIPTION)){
												currentCat.description = parser.nextText();
			
											}
										} else if (cObj instanceof Item) {
											Item currentItem = (Item)cObj;

											if (name.equalsIgnoreCase(URL)) {
												currentItem.url = parser.nextText();
											} else if (name.equalsIgnoreCase(DESCRIPTION)){
												currentItem.description = parser.nextText();
											} else if (name.equalsIgnoreCase(PRICE)) {
												currentItem.price = parser.nextText();
											} else if (name.equalsIgnoreCase(HOURS)) {
												currentItem.hours = parser.nextText();
											} else if (name.equalsIgnoreCase(STREET)) {
												currentItem.street = parser.nextText();
											} else if (name.equalsIgnoreCase(CITY)) {
												currentItem.city = parser.nextText();
											} else if (name.equalsIgnoreCase(COUNTRY)) {
												currentItem.country = parser.nextText();
											} else if (name.equalsIgnoreCase(MORE)) {
												currentItem.more = parser.nextText();
											}
										}										
									}
								} else if (cLang == null) {
									if (cObj instanceof BaseItem) {
										BaseItem current = (BaseItem) cObj;
										// After an icon start tag, the full, square and map
										// children become icon URLs: full as jpg, map as png, and
										// square with its own extension attribute.
										if (name.equalsIgnoreCase(ICON)) {
											geticon = true;
										} else if (geticon) {
											// Attributes must be read before nextText, which moves
											// the parser onto the end tag.
											String ext = parser.getAttributeValue(null, AEXTENSION);
											if (name.equalsIgnoreCase(ICONFULL)) {
												current.iconFull = sizeAwareUrl(ctx,parser.nextText(), SIZE_ICONFULL, IMG_JPG);
											}if (name.equalsIgnoreCase(ICONSQUARE)) {
												current.iconSquare = sizeAwareUrl(ctx,parser.nextText(), SIZE_ICONSQUARE, ext);
											}if (name.equalsIgnoreCase(ICONMAP)) {
												current.iconMap = sizeAwareUrl(ctx,parser.nextText(), SIZE_ICONMAP, IMG_PNG);
											} 
										} else if (cObj instanceof Category) {
											Category currentCat = (Category) current;
											if (name.equalsIgnoreCase(BANNER)) {
												currentCat.banner = sizeAwareUrl(ctx,parser.nextText(), SIZE_BANNER, IMG_JPG);
											} else if (name.equalsIgnoreCase(ITINERARY)) {
												itinerary = true;
											} else if (itinerary) {
												currentCat.itinerary = parser.nextText();
											}
										} else if (cObj instanceof Item) {
									
											Item currentItem = (Item)cObj;
											if (name.equalsIgnoreCase(LATITUDE)) {
												// Empty or malformed text gives NaN: no location.
												current.latitude = strToDouble(parser.nextText());
											} else if (name.equalsIgnoreCase(LONGITUDE)) {
												current.longitude = strToDouble(parser.nextText());
											} else if (name.equalsIgnoreCase(RATING)) {
												// A non-numeric rating becomes 0 through strToInt.
												current.rating = strToInt(parser.nextText());
											} else if (name.equalsIgnoreCase(BANNER)) {
												currentItem.banner = sizeAwareUrl(ctx,parser.nextText(), SIZE_BANNER, IMG_JPG);
											} else if (name.equalsIgnoreCase(SDATE)) {
												current.startDate = BaseItem.parseDate(parser.nextText());
											} else if (name.equalsIgnoreCase(EDATE)) {
												current.endDate = BaseItem.parseDate(parser.nextText());
											} else if (name.equalsIgnoreCase(EXPIRATIONDATE)) {
												currentItem.expirationDate = BaseItem.parseDate(parser.nextText());
											} else if (name.equalsIgnoreCase(EMAIL)) {
												currentItem.email = parser.nextText();
											} else if (name.equalsIgnoreCase(PHONE)) {
												currentItem.telephone = parser.nextText();
											} else if (name.equalsIgnoreCase(ZIPCODE)) {
												currentItem.zip = parser.nextText();
											}
										}
									} else if (cObj instanceof Media) {
										Media media = (Media) cObj;
										if (name.equalsIgnoreCase(CAPTION)) {
											media.caption = parser.nextText();
										}if (name.equalsIgnoreCase(MEDIAFULL)) {
											// Attributes are read first because nextText at the
											// end of this branch leaves the start tag behind.
											media.extension=parser.getAttributeValue(null, AEXTENSION);
											media.contentType=parser.getAttributeValue(null, ACTYPE);
											// A thumb comes either from the full tag's thumb
											// attribute or from a square tag; both fill only a
											// null thumb, so whichever comes first wins.
											if (media.thumb == null){
												media.thumb=sizeAwareUrl(ctx,parser.getAttributeValue(null, ATHUMB),SIZE_IMAGETHUMB, media.extension);
											}
											// A missing duration passes null to Integer.parseInt,
											// which throws NumberFormatException, so the duration
											// becomes 0.
											media.duration=strToInt(parser.getAttributeValue(null, ADURATION));
											if (media.type.equals("image")) {
												// Only image media get a size-adjusted URL (640,
												// jpg); audio and video URLs are kept as written.
												media.url=sizeAwareUrl(ctx,parser.nextText(),SIZE_IMAGEFULL, IMG_JPG);
											} else {
												media.url=parser.nextText();
											}
										} else if ((name.equalsIgnoreCase(MEDIASQUARE)) && (media.thumb == null)) {
											String ext = parser.getAttributeValue(null, AEXTENSION);
											media.thumb=sizeAwareUrl(ctx,parser.nextText(),SIZE_IMAGETHUMB, ext);
										}
										
									}
								}
							}
						} else {
							BaseItem currentObj;
							if (name.equalsIgnoreCase(CATEGORY)) {
								currentObj = new Category();

							} else {
								currentObj = new Item();
							}
							// Depth is the stack size before the push: a top-level category gets 0
							// and an object inside it gets 1.
							currentObj.depth = treecnode.size();
							currentObj.key = parser.getAttributeValue(null, AKEY);
							currentObj.parent=parser.getAttributeValue(null, APARENT);
							itemcounter++;
							currentObj.position = itemcounter;
							// compactType parses the type attribute unconditionally, so a missing
							// or non-numeric value throws and ends parsing in the generic catch.
							currentObj.type=compactType(parser.getAttributeValue(null, ALISTTYPE), parser.getAttributeValue(null, AITEMTYPE));
							treecnode.addLast(currentObj);

						}
					}
					break;
				case XmlPullParser.END_TAG: {
					name = parser.getName();
					if (!gotLanguage) {
						// Reaching the end of the language list without a match aborts generation;
						// the exception passes the generic catch below to the caller.
						if (name.equalsIgnoreCase(LANGCONTAINER)) {
							//No language found in catalog
							throw new UnsupportedLanguageException("Unsupported language: "+lang);
						}
					} else {
						if (name.equalsIgnoreCase(ICON)) {
							geticon = false;
						} else if (name.equalsIgnoreCase(ITINERARY)) {
							itinerary = false;
						}else if (name.equalsIgnoreCase(CATEGORY) || name.equalsIgnoreCase(OBJECT) ||
								((currentmedia != null) && (name.equalsIgnoreCase(MEDIA)))) {
							
							// Children close first, so they are inserted before their parent. An
							// item's media counters are also complete by the time the item itself
							// is inserted.
							final Object finalObj = treecnode.removeLast();
							commit(finalObj, db);
							if ((!debugMode) ) {
								download(cached, finalObj, caching,ctx,db);
							}
						}
						// This check runs even after a pop, so closing a list always stops media
						// collection.
						if (name.equalsIgnoreCase(IMAGES) || name.equalsIgnoreCase(AUDIOS) || name.equalsIgnoreCase(VIDEOS)) {
							currentmedia = null;
						}
					}
					break;
				}
				case XmlPullParser.TEXT:
					break;
			}
			// After a nextText call, next continues past the end tag that nextText consumed.
			eventType = parser.next();
			
		}
			Log.d(TAG, "Parsing complete.");

		} catch (UnsupportedLanguageException e) {
			// Rethrown here so the generic catch below does not swallow the unsupported-language
			// result.
			throw e;
		} catch(Exception e) {
			// Any other failure stops parsing. Rows inserted so far remain, and the jobs already
			// queued are still awaited below.
			Log.e(TAG, "Error parsing xml: "+e.getMessage());
		} finally {
			// Closing the gzip stream ends its inflater and closes the asset stream
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
		// shutdown accepts no new jobs but runs the queued ones; the loop below polls every 500
		// ms.
		caching.shutdown();
		BlockingQueue<Runnable> queue = caching.getQueue();
		// Progress is 90 minus 30 times the share of jobs still queued. For example, with 10 jobs
		// at first and 4 still queued, progress is 90 - 3*4 = 78; it rises from 60 to 90 as the
		// queue drains.
		double offset = 90;
		int totaljobs = queue.size();
		double progr = 0;
		if (totaljobs != 0) {
			progr = -30.0/totaljobs;
		}
		
		while (!caching.isTerminated()) {
			try {
				caching.awaitTermination(500,TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			if (splashScreen != null) {
				// Queue size excludes running jobs, so progress reaches 90 while the last jobs may
				// still run.
				int jobs = queue.size();
				double progress = offset+progr*jobs;
				splashScreen.update(100,(int)progress);
			}
		}
		System.gc();
		Tracking.timingDbGen(System.currentTimeMillis()-startTime,ctx);
	}
	
	/**
	 * Non-numeric or null input gives 0.
	 */
	private static int strToInt(String src) {
		int res;
		try {
			res = Integer.parseInt(src);
		} catch (NumberFormatException e) {
			res = 0;
		}
		return res;
	}

	/**
	 * Non-numeric text gives NaN, which marks a missing coordinate.
	 */
	private static Double strToDouble(String src) {
		Double res;
		try {
			res = Double.parseDouble(src);
		} catch (NumberFormatException e) {
			res = Double.NaN;
		}
		return res;
	}
	/**
	 * URLs are map keys, so a URL repeated within one object is queued once with the last kind
	 * put. Null keys are collected but skipped by the loop below.
	 */
	private static void download(Set<String> cached, Object obj, ExecutorService executor, Context ctx, SQLiteDatabase db) {
		Map<String,Integer> elements = new HashMap<String, Integer>();
		
		if (obj instanceof BaseItem) {
			elements.put(((BaseItem) obj).iconFull, TYPE_IMAGE);
			elements.put(((BaseItem) obj).iconSquare, TYPE_IMAGE);
			elements.put(((BaseItem) obj).iconMap, TYPE_IMAGE);
			if (obj instanceof Category) {
				elements.put(((Category) obj).itinerary, TYPE_KML);
			}
		} else if (obj instanceof Media) {
			Media m = ((Media) obj);
			// Video URLs are not queued; only their thumbnails are.
			if (m.type.equals("image")) elements.put(m.url, TYPE_IMAGE);
			else if (m.type.equals("audio")) elements.put(m.url, TYPE_AUDIO);
			
			elements.put(m.thumb, TYPE_IMAGE);

		}
		for (String uri : elements.keySet()) {
			if ((uri != null) && (!cached.contains(uri))) {
				switch (elements.get(uri)){
				case TYPE_IMAGE:
					executor.execute(getDownloadRunnable(uri, "image", ctx));
					cached.add(uri);
					break;
				case TYPE_AUDIO:
					executor.execute(getDownloadRunnable(uri, "audio", ctx));
					cached.add(uri);
					break;
				case TYPE_KML:
					// KML URIs are not added to cached, so each category that names the same
					// itinerary parses it again under its own key.
					executor.execute(getItineraryParserRunnable(uri, ((Category)obj).key, ctx, db));
					break;
				}
			}
		} 
		
		
	}
	
	/**
	 * Caches one URI through AssetHelper, retrying once if the cache entry is still absent
	 * afterwards.
	 */
	private static Runnable getDownloadRunnable(final String uri, final String type, final Context context) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				AssetHelper assetHelper = AssetHelper.getInstance(context);
				assetHelper.cacheMedia(uri,type);
				if (!assetHelper.cacheExists(uri, type)) {
					Log.d(TAG, "Retrying caching: "+uri);
					assetHelper.cacheMedia(uri,type);
				}
			}
		};
		return r;
	}
	
	/**
	 * Runs on a pool thread, so its itinerary inserts interleave with the main parse's inserts on
	 * the same database. Style colors are collected by id, each Placemark becomes an Itinerary for
	 * catKey, and the Itinerary is inserted when its Placemark closes.
	 */
	private static Runnable getItineraryParserRunnable(final String uri, final String catKey, final Context context, final SQLiteDatabase db) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				InputStream is = AssetHelper.getItinerary(context, uri);
				Itinerary lastItinerary = null;
				HashMap<String,Integer> styles = new HashMap<String,Integer>();
				try {
					
					String lastStyle = null;
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(is, null);
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							Log.d(TAG, "Start KML Document");
							break;
						case XmlPullParser.START_TAG: 
							String name = parser.getName();
							if (name.equalsIgnoreCase("Placemark")) {
								lastItinerary = new Itinerary();
								lastItinerary.parent = catKey;
							} else if (name.equalsIgnoreCase("Style")) {
								lastStyle = parser.getAttributeValue("", "id");
							} else if (name.equalsIgnoreCase("color") && (lastStyle != null)) {
								int color = getColor(parser.nextText());
								styles.put("#"+lastStyle, color);
								
							} else if (name.equalsIgnoreCase("color") && (lastItinerary != null)) {
								lastItinerary.color = getColor(parser.nextText());
									
							} else if (name.equalsIgnoreCase("styleUrl") && (lastItinerary != null)) {
								Integer color = styles.get(parser.nextText().trim());
								if (color != null) lastItinerary.color = color;
							} else if (name.equalsIgnoreCase("coordinates")&& (lastItinerary != null)) {
								ArrayList<Coord> pointList = new ArrayList<Coord>();
								String coordList = parser.nextText();
								// Tuples are whitespace-separated "lon,lat[,alt]" and are scaled
								// to microdegrees. For example, "12.5,41.9" gives lon 12500000 and
								// lat 41900000, and Coord takes latitude first.
								String[] coords = coordList.split("\\s");
								for (String coord : coords ) {
									if (coord.length() != 0) {
										String[] elements = coord.split(",");
										int lon = (int) (Double.parseDouble(elements[0])*1E6);
										int lat = (int) (Double.parseDouble(elements[1])*1E6);
										pointList.add(new Coord(lat,lon));
									}
								}
								lastItinerary.setPointList(pointList);
							}
							break;
						case XmlPullParser.END_TAG:
							name = parser.getName();
							if (name.equalsIgnoreCase("Placemark") && (lastItinerary != null)) {
								lastItinerary.insert(db);
								lastItinerary = null;
							} else if (name.equalsIgnoreCase("Style") && (lastStyle != null)) {
								lastStyle = null;
							}
							break;
						}
						eventType = parser.next();
					}
					Log.d(TAG, "Parsing complete.");
					
				} catch(Exception e) {
					Log.e(TAG, "Error parsing kml: "+e.getMessage());
				} finally {
					try {
						if (is != null) is.close();
					} catch (IOException e) {
					}
				}
			}
			
			private int getColor(String colorString) {
				// Falls back to opaque red when the color text is not hex. KML writes aabbggrr,
				// so red and blue are swapped into Android's aarrggbb.
				int res = 0xFFFF0000;
				try {
				
					long abgr = Long.parseLong(colorString.trim(), 16);
					// Example: the KML value "ffff0000" (opaque blue) gives 0xff000000 from the
					// mask, 0 from the low byte shift and 0xff from the shift right by 16, so the
					// result is 0xff0000ff.
					res = (int) ((abgr & 0xFF00FF00L) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF));
				} catch (NumberFormatException e) {
				}
				return res;
			}
		};
		return r;
	}
	
	/**
	 * Dispatches the insert by runtime type; any other object is ignored.
	 */
	private static void commit(final Object obj, SQLiteDatabase db) {
		if (obj instanceof BaseItem) {
			((BaseItem)obj).insert(db);
		} else if (obj instanceof Media) {
			((Media)obj).insert(db);
		}
	}
	
	/**
	 * Example: listtype "2" with itemtype "0" gives TYPE_ITEMLIST, while listtype "0" with
	 * itemtype "1" gives TYPE_RSSLIST. A null or non-numeric itemtype throws NumberFormatException
	 * to generate.
	 */
	private static int compactType(String listtype, String itemtype) {
		int res=0;
		int itype = Integer.parseInt(itemtype);
		if (listtype == null) {
			// Without a listtype, item types 0, 1 and 2 map to a POI, an event and a story.
			if (itype == 0) res = BaseItem.TYPE_POI;
			else if (itype == 1) res = BaseItem.TYPE_EVENT;
			else if (itype == 2) res = BaseItem.TYPE_STORY;
			else res=0;
		
		} else {
			int ltype = Integer.parseInt(listtype);
			// A listtype of -1 gives 0 without logging; with any other listtype, itemtype 1 yields
			// an RSS list before the listtype is checked.
			if (ltype == -1) return res;
			else if (itype == 1) res=BaseItem.TYPE_RSSLIST;
			else if (ltype == 0) res = BaseItem.TYPE_POILIST;
			else if (ltype == 1) res = BaseItem.TYPE_EVENTLIST;
			else if (ltype == 2) res = BaseItem.TYPE_ITEMLIST;
			else if (ltype == 3) res = BaseItem.TYPE_MIXEDLIST;
		}
		if (res == 0) {
			Log.e(TAG, "Unsupported type for: "+listtype+", "+itemtype);
		}
		return res;
		
		
	}
	
	/**
	 * Trims the URL. For jpg, jpeg or png on a density-aware URL, a trailing "=s<digits>" is
	 * replaced by "=s<size>", and ".<extension>" is added unless the URL contains the domain
	 * tested below. For example, ".../abc=s200" with 150 and png becomes ".../abc=s150.png". Other
	 * extensions, or a null extension, only trim.
	 */
	private static String sizeAwareUrl(Context ctx,String url, int size, String extension) {
		if (url != null) url = url.trim();
		if ((url != null) && (extension != null) && isImage(extension)) {
			if (AssetHelper.getInstance(ctx).isUrlDensityAware(url)) {
				url = url.replaceAll("=s[0-9]+$", "")+"=s"+String.valueOf(size);
				if (!url.contains("ggpht.com")) url=url+"."+extension;
			} else {
				Log.d(TAG, "Url not density aware: "+url);
			}
		} 
		return url;
	}
	
	/**
	 * Matches jpg, jpeg or png, ignoring case; a null extension gives false.
	 */
	private static boolean isImage(String ext) {
		if ((IMG_JPEG.equalsIgnoreCase(ext)) || (IMG_JPG.equalsIgnoreCase(ext))
				|| (IMG_PNG.equalsIgnoreCase(ext))) return true;
		else return false;
	}
	
	/**
	 * Thrown by generate when the language list closes without an entry for the requested
	 * language.
	 */
	public static class UnsupportedLanguageException extends Exception {

		private static final long serialVersionUID = 1L;

		public UnsupportedLanguageException(String mes) {
			super(mes);
		}
	}
}
