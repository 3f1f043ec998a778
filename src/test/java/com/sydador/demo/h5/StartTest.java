package com.sydador.demo.h5;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void pageLoadInitializesTheSdkAndThePageGetsAction1() {
        List<String> events = app.start();
        assertTrue(events.toString(), events.contains("page: {\"action\":\"1\"}"));
    }
}
