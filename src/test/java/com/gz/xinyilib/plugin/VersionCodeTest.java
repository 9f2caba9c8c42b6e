/*
 * Calls getVersionCode reflectively on seven plugin modules, in array order, with null options and
 * one shared callback, then checks each serialized answer by position. The first five must answer
 * 2024080501 without a message; the two NingXia modules must answer 2025123101, each with its own
 * message text.
 */
package com.gz.xinyilib.plugin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.jalverix.ningxialib.plugin.NingXiaPluginModule;
import com.jalverix.ningxialib.plugin.TestNingxiaPluginModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VersionCodeTest {

    @Test
    public void everyModuleAnswersItsVersion() throws Exception {
        List<String> got = new ArrayList<>();
        // Serializing each answer fixes its field order, so it can be compared as a literal
        // string.
        UniJSCallback callback = data -> got.add(JSON.toJSONString(data));
        UniModule[] modules = {new XinYiPluginModule(), new CameraPluginModule(), new FilePluginModule(),
                new LocationPluginModule(), new TestPluginModule(), new NingXiaPluginModule(), new TestNingxiaPluginModule()};
        for (UniModule module : modules) {
            // The method is looked up by name and parameter types on each concrete class.
            module.getClass().getMethod("getVersionCode", com.alibaba.fastjson.JSONObject.class, UniJSCallback.class)
                    .invoke(module, null, callback);
        }
        for (int i = 0; i < 5; i++) {
            // Indices 0 to 4 are the five gz modules in array order.
            assertEquals("{\"code\":200,\"data\":2024080501}", got.get(i));
        }
        assertEquals("{\"code\":200,\"data\":2025123101,\"message\":\"获取数据成功\"}", got.get(5));
        assertEquals("{\"code\":200,\"data\":2025123101,\"message\":\"获取版本号成功\"}", got.get(6));
    }
}
