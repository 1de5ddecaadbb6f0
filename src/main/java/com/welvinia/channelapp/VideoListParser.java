/*
 * Downloads and parses the video list for a schedule. VideoListLoader runs off the main thread:
 * doInBackground builds a request from the schedule id and the current time, opens the stream,
 * parses it and closes the stream. onPostExecute passes the result to callback, or null after any
 * handled failure. parse walks a "response" element and turns each "video" child into a VideoItem
 * holding a duration, a start time, a schedule item id, a looping flag and file URLs. It skips any
 * other element.
 */
package com.welvinia.channelapp;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ui.HttpUtils;
import app.ui.StringUtils;
import app.ui.XmlUtils;

public class VideoListParser {
    public List<VideoItem> videos = new ArrayList();

    public VideoListParser() {}

    public static VideoListParser parse(XmlPullParser parser) throws IOException, ParseException, XmlPullParserException {
        VideoListParser result = new VideoListParser();
        // The parser must already sit on the response start tag, otherwise require throws.
        parser.require(XmlPullParser.START_TAG, null, "response");

        // Loops until the end tag of response. Each child is consumed by its own branch, so an end
        // tag seen at this level belongs to response.
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("video".equals(name)) {
                    VideoItem video = new VideoItem();
                    parser.require(XmlPullParser.START_TAG, null, "video");

                    while(parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String field = parser.getName();
                            if ("title".equals(field)) {
                                XmlUtils.readText(parser);
                            } else if ("length".equals(field)) {
                                // Non-numeric text throws NumberFormatException. doInBackground
                                // catches it, so the whole result becomes null, not just this
                                // video.
                                video.durationSeconds = Long.parseLong(XmlUtils.readText(parser));
                            } else if ("starttime".equals(field)) {
                                String startTime = XmlUtils.readText(parser);
                                // Null text gives a null startTime. Text that dateFormat cannot
                                // parse throws ParseException, which also ends in a null result.
                                video.startTime = startTime == null ? null : StringUtils.dateFormat.parse(startTime);
                            } else if ("image".equals(field)) {
                                XmlUtils.readText(parser);
                            } else if ("liveplayoutscheduleitemid".equals(field)) {
                                video.scheduleItemId = Long.parseLong(XmlUtils.readText(parser));
                            } else if ("placeholder".equals(field)) {
                                // Any nonzero integer sets looping: "0" gives false, while "1" or
                                // "-1" give true.
                                video.looping = Integer.parseInt(XmlUtils.readText(parser)) != 0;
                            } else if ("files".equals(field)) {
                                List<String> fileUrls = video.fileUrls;
                                parser.require(XmlPullParser.START_TAG, null, "files");

                                while(parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                                        if ("file".equals(parser.getName())) {
                                            // XmlPullParser returns null for a missing attribute,
                                            // so a file element without url adds a null entry.
                                            fileUrls.add(parser.getAttributeValue(null, "url"));
                                        }

                                        // skipTag is called on every child, whether it is a file
                                        // or not.
                                        XmlUtils.skipTag(parser);
                                    }
                                }
                            } else {
                                XmlUtils.skipTag(parser);
                            }
                        }
                    }

                    // The video is added after its end tag is reached. Fields that were never seen
                    // keep the VideoItem defaults: 0, null, false and an empty list.
                    result.videos.add(video);
                } else {
                    XmlUtils.skipTag(parser);
                }
            }
        }

        return result;
    }

    public static class VideoListLoader extends AsyncTask<Long, Integer, VideoListParser> {
        public tasks.Operation<VideoListParser> callback;

        public VideoListLoader() {
        }

        @Override
        public void onPostExecute(VideoListParser result) {
            // With no callback set, the result is dropped. AsyncTask runs onPostExecute on the
            // main thread, so callback runs there too.
            if (this.callback != null) {
                this.callback.accept(result);
            }

        }

        @Override
        public VideoListParser doInBackground(Long... params) {
            VideoListParser result = null;
            InputStream stream = null;

            try {
                // Only the first parameter is used, so execute must receive at least one Long.
                String scheduleParam = String.valueOf(params[0]);
                // The current time, formatted with the shared dateFormat, is URL-encoded into the
                // Now parameter.
                String nowParam = StringUtils.dateFormat.format(new Date());
                String request = "http://iptv.example/roku.xml?cmd=getVideos&ScheduleID=" + scheduleParam + "&Now=" + URLEncoder.encode(nowParam, "utf-8");
                stream = HttpUtils.openStream(request);
                result = VideoListParser.parse(XmlUtils.createParser(stream));
            } catch (IOException exception) {
                exception.printStackTrace();
            } catch (XmlPullParserException exception) {
                exception.printStackTrace();
            } catch (ParseException exception) {
                exception.printStackTrace();
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            } finally {
                // stream is null when openStream did not return, so there is nothing to close.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }

            }

            return result;
        }
    }

    public static class VideoItem {
        public List<String> fileUrls = new ArrayList();
        public long scheduleItemId;
        public Date startTime;
        public long durationSeconds;
        public boolean looping;

        public VideoItem() {

        }
    }
}
