/* The stand-in server's paths for video, TV, live channels, play history; seed data in seed-video.json. */
package com.melmevex.stub;

final class VideoRoutes {

	static void register(StubServer server) {
	}
}
