/*
 * Builds SOAP bodies by string concatenation, posts them through GolfService, parses the XML reply
 * with a handler and can save the raw reply to a given file. fetchShapeIndexes passes the parsed
 * green, fairway and teebox indexes to the CourseMapManager singleton. It then downloads three
 * shape files into app-private storage, named from the email held in AppState. Errors are printed
 * and swallowed, so callers get an empty reply or zero holes instead of an exception.
 */
package golf.service;

import android.content.Context;

import golf.shapes.CourseMapManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import golf.model.CourseData2;

import app.util.DeviceInfo;

import golf.xml.HoleLayoutHandler;
import golf.xml.KmlHandler;

import app.state.AppState;

import app.logging.Logger2;

import app.export.GolfService;

public class CourseService {

	/**
	 * The buffer is sized from file.length() and filled by a single read. If the file is missing
	 * or a read error occurs, the zero-filled buffer is still returned, and a short read leaves
	 * its tail zeroed.
	 */
	public static byte[] readFileBytes(File file) {
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			if (in.read(buffer) == -1) {
				throw new IOException();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}

	public static String fetchShapeIndexes(Context context, String courseId, int courseProviderType, File xmlFile) {
		String resp = "";
		String soapBody = "";

		try {

			soapBody += "<soap:Body>";

			soapBody += "<GetShapeSpatialIndexes xmlns=\"https://www.coursemaps.example/\">";

			soapBody += "<courseId> " + courseId + "</courseId> ";

			soapBody += "</GetShapeSpatialIndexes>";

			soapBody += "</soap:Body>";

			resp = GolfService.postSoapRequest(context, "GetShapeSpatialIndexes",
					GolfService.wrapInSoapEnvelope(context, soapBody));
			Logger2.log("ShapeFile Response: " + resp);
			HoleLayoutHandler shapefile = new HoleLayoutHandler();
			GolfService.parseXml(resp, shapefile);

			// The reply is written before the index setters run, so an exception in them still
			// leaves the saved file.
			if (xmlFile != null) {
				FileOutputStream out = new FileOutputStream(xmlFile);
				try {
					out.write(resp.getBytes());
					out.flush();
				} finally {
					out.close();
				}
			}
			CourseMapManager.getInstance().setGreenIndexes(context, shapefile.getGreens(), courseProviderType);
			CourseMapManager.getInstance().setFairwayIndexes(context, shapefile.getFairways(), courseProviderType);
			CourseMapManager.getInstance().setTeeboxIndexes(context, shapefile.getTeeboxes(), courseProviderType);

			String[] shapeFileNames = new String[3];
			shapeFileNames[0] = AppState.getInstance().getEmail() + "_teebox.shp";
			shapeFileNames[1] = AppState.getInstance().getEmail() + "_fairway.shp";
			shapeFileNames[2] = AppState.getInstance().getEmail() + "_green.shp";
			// i runs from 1 to 3 and picks shapeFileNames[i - 1]; for example, i = 2 selects the
			// _fairway.shp name.
			for (int i = 1; i < 4; i++) { // ShapeType 1 = TeeBox, 2= Fairway, 3 = Green
				downloadShapeFile(context, courseId, AppState.getInstance().getSessionInfo().regId, i,
						shapeFileNames[i - 1]);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Returns the raw reply even if a later step threw, or an empty string if the request
		// itself failed.
		return resp;

	}

	public static int downloadCourseKml(Context context, String courseId, CourseData2 cData, boolean isBounds,
			boolean getNextHole, int teeId, int courseProviderType, int nextHoleNum, File xmlFile) {
		String resp = "";
		String soapBody = "";
		int holeNums = 0;

		try {

			soapBody += "<soap:Body>";
			soapBody += "<GetCourseKML xmlns=\"https://www.coursemaps.example/\">";
			soapBody += "<courseId>" + courseId + "</courseId>";

			soapBody += "<isBoundsRequired>" + (isBounds == true ? 1 : 0) + "</isBoundsRequired>";
			soapBody += "</GetCourseKML>";
			soapBody += "</soap:Body>";

			resp = GolfService.postSoapRequest(context, "GetCourseKML",
					GolfService.wrapInSoapEnvelope(context, soapBody));
			Logger2.log("getCourseKML Response" + resp);
			Logger2.log(resp);
			// cData is changed in place: its id is set here, and its holes list is read back after
			// parsing to count holes.
			cData.id = courseId;
			KmlHandler handlerShape = new KmlHandler(context, cData);
			GolfService.parseXml(resp, handlerShape);
			holeNums = (cData.holes != null ? cData.holes.size() : 0);
			// The reply is stored only when at least one hole was parsed, so an empty result never
			// opens or replaces the file.
			if (holeNums > 0 && xmlFile != null) {
				FileOutputStream out = new FileOutputStream(xmlFile);
				try {
					out.write(resp.getBytes());
					out.flush();
				} finally {
					out.close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Zero covers both a course with no parsed holes and any failure along the way.
		return (holeNums);

	}

	private static void downloadShapeFile(Context context, String courseId, String regId, int shapeType, String fileName) {

		String strURL = "";

		strURL = "https://coursemaps.example/ShapeDownloadHandler.ashx?";

		// The query string carries the course, registration and device identifiers, plus the shape
		// type passed in by the caller's loop.
		strURL += "CourseId=" + courseId + "&RegId=" + regId + "&DeviceId=" + DeviceInfo.getDeviceId(context)
				+ "&DeviceType=" + DeviceInfo.getDeviceType() + "&ShapeType=" + shapeType;

		Logger2.log("Green map URL: " + strURL);

		try {
			// MODE_PRIVATE replaces any existing file of that name in app-private storage. fOut is
			// passed to httpRequest as its output stream.
			FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				GolfService.httpRequest(context, null, null, strURL, null, fOut);

				fOut.flush();
			} finally {
				fOut.close();
			}

		} catch (OutOfMemoryError ex) {
			try {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
