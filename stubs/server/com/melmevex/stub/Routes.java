/* The stand-in server's paths: each area of the app registers its own here. */
package com.melmevex.stub;

final class Routes {

	static void registerAll(StubServer server) {
		ShellRoutes.register(server);
		AccountRoutes.register(server);
		TemplateRoutes.register(server);
		ContentRoutes.register(server);
		VideoRoutes.register(server);
		HomeRoutes.register(server);
		WifiRoutes.register(server);
		EduRoutes.register(server);
		EduContactRoutes.register(server);
		EduChatRoutes.register(server);
		EduArticleRoutes.register(server);
		EduCircleRoutes.register(server);
		EduUserRoutes.register(server);
	}
}
