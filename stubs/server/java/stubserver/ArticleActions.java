// Part of the backend stand-in: splash and guide pictures, articles (agreements, help centre) and the service phone.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ArticleActions {

    static final int PAGE_SIZE = 10;

    private ArticleActions() {
    }

    static void register(Map<String, Api.Action> a) {
        a.put("App/Index/getPic", ArticleActions::pic);
        a.put("App/Index/image", ArticleActions::images);
        a.put("App/Article/getSysart", r -> article("sysarts", r.str("id")));
        a.put("App/Article/getArtinfo", r -> article("articles", r.str("id")));
        a.put("App/Article/getOnearticlelist", ArticleActions::articleList);
        a.put("App/Article/getWebphone", r -> Api.ok("获取成功", Store.str(Store.map("config"), "webphone")));
    }

    private static Map<String, Object> pic(Req r) {
        Map<String, Object> p = Store.find("pics", "id", r.str("id"));
        if (p == null) {
            return Api.fail("图片不存在");
        }
        return Api.ok("获取成功", Store.copy(p));
    }

    private static Map<String, Object> images(Req r) {
        return Api.ok("获取成功", Store.copy(Store.filter("images", "pid", r.str("pid"))));
    }

    private static Map<String, Object> article(String list, String id) {
        Map<String, Object> a = Store.find(list, "id", id);
        if (a == null) {
            return Api.fail("文章不存在");
        }
        return Api.ok("获取成功", Store.copy(a));
    }

    /** One page of the articles of a type: artInfo rows {id, title, time}, pageInfo.size is the number of pages. */
    private static Map<String, Object> articleList(Req r) {
        List<Map<String, Object>> all = Store.filter("articles", "type", r.str("type"));
        int page = Math.max(1, r.num("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Store.str(all.get(i), "id"));
            row.put("title", Store.str(all.get(i), "title"));
            row.put("time", Store.str(all.get(i), "time"));
            rows.add(row);
        }
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("size", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        pageInfo.put("page", page);
        pageInfo.put("count", all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageInfo", pageInfo);
        data.put("artInfo", rows);
        return Api.ok("获取成功", data);
    }
}
